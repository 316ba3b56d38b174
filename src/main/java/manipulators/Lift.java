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
 * A closed-chain test model to describe the use of PassiveElementModels.
 * The upper chain is a full rotation passive element followed by a linear motor and a bar;
 * the lower chain is a linear passive element followed by a bar.
 * Manipulator motion is not supported by this test model.
 */
public class Lift extends ManipulatorModel {

    /* The maximum speed of the linear motor.
     */
    private final static double LINEARMOTOR_SPEED = 10.0;
    private final static boolean LINEARMOTOR_FLEXIBLE_SPEED = true;

    /* The bounds for the flexible speed of the linear motor.
     */
    private final static double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    /**
     * Upper flexible bound equals LINEARMOTOR_SPEED.
     */
    private final static double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10.0;

    // Length range of the linear motor
    private final static double LIN_LEN_MIN = 60.0;
    /**
     * The third motor argument, 130, lies inside this 60 to 200 range.
     */
    private final static double LIN_LEN_MAX = 200.0;


    public void create(GripperModel gripper) {
        // Passive element that can rotate freely
        FullRotationPassiveElementModel rotate360 = new FullRotationPassiveElementModel(0.0,0.0);
        // Rotation parameters are both zero; the element is free to turn.
        rotate360.setPassiveID(0);

        LinearMotorModel linLeft = new LinearMotorModel(LIN_LEN_MIN, LIN_LEN_MAX, 130.0,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI/2.0, 0.0, Math.PI/2.0);
        // Only actuator in this model; the lower chain has no motor.
        linLeft.setMotorID(0);

        // Top segment [bar between linear motor and end point]
        SegmentModel topSegment = new SegmentModel(30.0, 0.0, 0.0, 0.0, 0.0, 0.0);

        // End point of the upper chain
        TerminationPointModel endPoint1 = new TerminationPointModel();

        LinearPassiveElementModel lin1 = new LinearPassiveElementModel(50.0);
        lin1.setPassiveID(0);

        // Bottom segment
        SegmentModel bottomSegment1 = new SegmentModel(30.0, 20.0, -10.0, 0.0, 0.0, 0.0);

        TerminationPointModel endPoint2 = new TerminationPointModel();

        // Top part is a very simple closed chain
        ComponentModel upper = ComponentModel.createTailChain( new ComponentModel[] { rotate360, linLeft, topSegment, endPoint1 });

        // Lower part
        ComponentModel lower = ComponentModel.createTailChain( new ComponentModel[] { lin1, bottomSegment1, endPoint2 });

        // Row i is the mount pose for component i: the upper chain sits at +30 and the lower chain
        // at -30 on the first axis, both with the same rotation.
        BodyModel elephantEar = new BodyModel(
                new double[][] {
                        {+30, 0, 0, 0, Math.PI/2.0, 0},     // 0
                        {-30, 0, 0, 0, Math.PI/2.0, 0}      // 1
                },
                new ComponentModel[] { upper, lower }
        );

        // Link the body points to the two closed chains, by order
        new ClosedChainModel(elephantEar,
                new ClosedLegModel(rotate360, topSegment),
                new ClosedLegModel(lin1, bottomSegment1)
        );

        // Finally initialize, using the end point of the lower chain as the wrist
        init(elephantEar, new int[][] {}, endPoint2);

        // Called after init, so the dump covers the body linked into the closed chain.
        dumpConfiguration();
    }

    @Override
    public String getDescription() {
        return "Closed-chain test";
    }

    // Manipulator motion is not supported by this test model
    public double[] currentWristPosition() {
        // Every wrist motion and inverse kinematics entry point throws, so this model can only be
        // built and dumped.
        throw new UnsupportedOperationException("Not supported in test class");
    }
    public boolean canWristReach(double x, double y, double z, double w, double p, double r) {
        throw new UnsupportedOperationException("Not supported in test class");
    }
    protected ManipulatorResult privateMoveWristTo(double x, double y, double z, double w, double p, double r, int speedIndicator, 
            double absSpeed, double relSpeed) {
        throw new UnsupportedOperationException("Not supported in test class");
    }
    /**
     * Unlike Crane, which defines inverse kinematics inside create(), any call here throws.
     */
    public void defineInverseKinematics(InverseKinematics ikModel) {
        throw new UnsupportedOperationException("Not supported in test class");
        }
    public InverseKinematics inverseKinematics() {
        throw new UnsupportedOperationException("Not supported in test class");
    }
}
