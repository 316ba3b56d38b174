/*
 * Builds a closed-chain test manipulator with four legs. Each leg is a chain that starts with a
 * passive full-rotation element and ends in a termination point, and each is placed on the body by
 * one row of base poses. Three legs carry linear motors with IDs 0 to 2 and are tied into one
 * closed chain. A second closed chain couples the last segment of the third motor leg to a fourth
 * leg that holds a passive linear element. create builds everything and registers it through init
 * with an empty joint mapping; every wrist and inverse-kinematics method throws
 * UnsupportedOperationException.
 */
package manipulators;

import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.TerminationPointModel;
import kin.model.closed.ClosedChainModel;
import kin.model.closed.ClosedLegModel;
import kin.model.closed.FullRotationPassiveElementModel;
import kin.model.closed.LinearPassiveElementModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.manipulator.ManipulatorResult;

/**
 * Test class for closed-chain kinematics only. The wrist movement and inverse kinematics methods are not supported.
 */
public class Tripod extends ManipulatorModel {

    private static final double LINEARMOTOR_SPEED = 10; //10 mm/s
    private static final boolean LINEARMOTOR_FLEXIBLE_SPEED = true;
    private static final double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    private static final double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10; //10 mm/s

    /**
     * Shared stroke range for all three leg motors; each motor starts at the midpoint, (200 + 20)
     * / 2 = 110.
     */
    private static final double TRIPOD_LIN_LEN_MIN = 20;
    private static final double TRIPOD_LIN_LEN_MAX = 200;

    public void create(GripperModel gripper) {
        FullRotationPassiveElementModel fullRotationPassive0 =
                new FullRotationPassiveElementModel(0.0,    //rotAngle
                        0.0);   //offset rad
        fullRotationPassive0.setPassiveID(0);
        // The three leg motors differ only in ID and rotx: π/3 here, -π/3 for leg 1 and π for leg
        // 2. All three use rotz π/2.
        LinearMotorModel linear0 = new LinearMotorModel(
                TRIPOD_LIN_LEN_MIN,      // mimimum of stroke
                TRIPOD_LIN_LEN_MAX,      // maximum of stroke
                (TRIPOD_LIN_LEN_MAX + TRIPOD_LIN_LEN_MIN) / 2, // current_len
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI / 3,    //rotx
                0, //roty
                Math.PI / 2);   //rotz
        linear0.setMotorID(0);
        // The 20-unit end segment of leg 0 is the far end of its closed leg in the first
        // ClosedChainModel, so its length and pose feed into that closure.
        SegmentModel legSegment0 = new SegmentModel(
                20,
                0,
                0,
                0, 0, 0);
        TerminationPointModel termination0 = new TerminationPointModel();

        FullRotationPassiveElementModel fullRotationPassive1 =
                new FullRotationPassiveElementModel(0.0, //rotAngle
                        0.0);   //offset rad
        fullRotationPassive1.setPassiveID(1);
        LinearMotorModel linear1 = new LinearMotorModel(
                TRIPOD_LIN_LEN_MIN,      // mimimum of stroke
                TRIPOD_LIN_LEN_MAX,      // maximum of stroke
                (TRIPOD_LIN_LEN_MAX + TRIPOD_LIN_LEN_MIN) / 2, // current_len
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                -Math.PI / 3,    //rotx
                0, //roty
                Math.PI / 2);   //rotz
        linear1.setMotorID(1);
        SegmentModel legSegment1 = new SegmentModel(
                20,
                0,
                0,
                0, 0, 0);
        TerminationPointModel termination1 = new TerminationPointModel();

        FullRotationPassiveElementModel fullRotationPassive2 =
                new FullRotationPassiveElementModel(0.0, //rotAngle
                        0.0);   //offset rad
        fullRotationPassive2.setPassiveID(2);
        LinearMotorModel linear2 = new LinearMotorModel(
                TRIPOD_LIN_LEN_MIN,      // mimimum of stroke
                TRIPOD_LIN_LEN_MAX,      // maximum of stroke
                (TRIPOD_LIN_LEN_MAX + TRIPOD_LIN_LEN_MIN) / 2, // current_len
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI,    //rotx
                0, //roty
                Math.PI / 2);   //rotz
        linear2.setMotorID(2);
        // Unlike legs 0 and 1, this end segment carries a z rotation of 0.2 - π. legSegment3
        // follows it in the same chain.
        SegmentModel legSegment2 = new SegmentModel(
                20,
                0,
                0,
                0, 0, 0.2 - Math.PI);
        // legSegment3 is the link into the second closed chain, where it is passed alone as a
        // one-element ClosedLegModel.
        SegmentModel legSegment3 = new SegmentModel(
                100,
                0,
                0,
                0, 0, 0);
        TerminationPointModel termination2 = new TerminationPointModel();

        FullRotationPassiveElementModel fullRotationPassive3 =
                new FullRotationPassiveElementModel(0.0, //rotAngle
                        0.0);   //offset rad
        fullRotationPassive3.setPassiveID(3);
        // The passive linear element takes 50 as its only argument. Its passive ID 0 is set on a
        // different element type from fullRotationPassive0, which also has ID 0.
        LinearPassiveElementModel linearPassive = new LinearPassiveElementModel(
                50);
        linearPassive.setPassiveID(0);
        SegmentModel legSegment4 = new SegmentModel(
                30,
                20,
                10,
                0, 0, 0);
        TerminationPointModel termination3 = new TerminationPointModel();

        // The array has four entries, matching the four pose rows passed to BodyModel below.
        ComponentModel[] models = new ComponentModel[4];
        models[0] = ComponentModel.createTailChain(new ComponentModel[]{
                fullRotationPassive0,
                linear0,
                legSegment0,
                termination0
        });
        models[1] = ComponentModel.createTailChain(new ComponentModel[]{
                fullRotationPassive1,
                linear1,
                legSegment1,
                termination1
        });
        models[2] = ComponentModel.createTailChain(new ComponentModel[]{
                fullRotationPassive2,
                linear2,
                legSegment2,
                legSegment3,
                termination2
        });
        // This fourth leg has no motor. Its rotation and linear elements are passive, so their
        // values come only from the second closed chain.
        models[3] = ComponentModel.createTailChain(new ComponentModel[]{
                fullRotationPassive3,
                linearPassive,
                legSegment4,
                termination3
        });

        // All four pose rows share 0.5π in the fifth column and differ only in the first two
        // columns: (30, -10), (-30, -10), (0, 30) and (50, 50).
        BodyModel body = new BodyModel(
                new double[][]{
                        {30, -10, 0, 0, 0.5 * Math.PI, 0},
                        {-30, -10, 0, 0, 0.5 * Math.PI, 0},
                        {0, 30, 0, 0, 0.5 * Math.PI, 0},
                        {50, 50, 0, 0, 0.5 * Math.PI, 0}
                },
                models
        );
        // The first closed chain joins the three motor legs. Each leg is given by its passive
        // rotation element and its end segment, so legSegment3 stays outside this closure.
        new ClosedChainModel(
                body,
                new ClosedLegModel(fullRotationPassive0,
                        legSegment0),
                new ClosedLegModel(fullRotationPassive1,
                        legSegment1),
                new ClosedLegModel(fullRotationPassive2,
                        legSegment2)
        );
        // The second closed chain couples legSegment3 with the whole passive leg 3, from its
        // rotation element through the passive linear element to legSegment4.
        new ClosedChainModel(
                body,
                new ClosedLegModel(legSegment3),
                new ClosedLegModel(fullRotationPassive3,
                        linearPassive,
                        legSegment4)
        );

        // Empty mapping as there are no IK joints
        init(body, new int[][]{}, termination3);

        // This runs after init, so the dump reflects the registered body.
        dumpConfiguration();
    }

    @Override
    public String getDescription() {
        return "Closed-chain test";
    }

    /**
     * These methods throw unconditionally, so no caller may use this class where a wrist position
     * or wrist move is expected.
     */
    public double[] currentWristPosition() {
        throw new UnsupportedOperationException("Not supported in test class");
    }

    public boolean canWristReach(double x, double y, double z,
                                 double rotX, double rotY, double rotZ) {
        throw new UnsupportedOperationException("Not supported in test class");
    }

    protected ManipulatorResult privateMoveWristTo(
            double x, double y, double z,
            double rotX, double rotY, double rotZ, int speedIndicator, double absSpeed, double relSpeed) {
        throw new UnsupportedOperationException("Not supported in test class");
    }

    /**
     * Inverse kinematics can neither be set nor read here. This matches the empty joint mapping
     * passed to init.
     */
    public void defineInverseKinematics(InverseKinematics method) {
        throw new UnsupportedOperationException("Not supported in test class");
    }

    public InverseKinematics inverseKinematics() {
        throw new UnsupportedOperationException("Not supported in test class");
    }
}
