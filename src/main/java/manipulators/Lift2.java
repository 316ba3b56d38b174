package manipulators;

import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.TerminationPointModel;
import kin.model.closed.AxisRotationPassiveElementModel;
import kin.model.closed.ClosedChainModel;
import kin.model.closed.ClosedLegModel;
import kin.model.closed.FullRotationPassiveElementModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.manipulator.ManipulatorResult;

/**
 * A closed-chain test model to describe the use of PassiveElementModels.
 * The upper chain is a full rotation passive element followed by a linear motor and a bar;
 * the lower chain is an axis rotation passive element followed by two bars.
 * Manipulator motion is not supported by this test model.
 */
public class Lift2 extends ManipulatorModel {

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
        rotate360.setPassiveID(0);

        LinearMotorModel linLeft = new LinearMotorModel(LIN_LEN_MIN, LIN_LEN_MAX, 130.0,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI/2.0, 0.0, Math.PI/2.0);
        // Only actuator in this model; the lower chain holds just a pivot and two bars.
        linLeft.setMotorID(0);

        // Top segment [bar between linear motor and end point]
        SegmentModel topSegment = new SegmentModel(30.0, 0.0, 0.0, 0.0, 0.0, 0.0);

        // End point of the upper chain
        TerminationPointModel endPoint1 = new TerminationPointModel();

        // Pivot point, rotating around a single axis
        AxisRotationPassiveElementModel rotate180 = new AxisRotationPassiveElementModel(0.0);
        rotate180.setPassiveID(0);

        // Bottom segments
        SegmentModel bottomSegment1 = new SegmentModel(40.0, 0.0, 0.0, 0.0, 0.0, 0.0);

        // Offsets in two coordinates, unlike bottomSegment1, which offsets only in the first.
        SegmentModel bottomSegment2 = new SegmentModel(50.0, -20.0, 0.0, 0.0, 0.0, 0.0);

        // The wrist passed to init; the closed leg for this chain ends at bottomSegment2, before
        // this point.
        TerminationPointModel endPoint2 = new TerminationPointModel();

        // Top part is a very simple closed chain
        ComponentModel upper = ComponentModel.createTailChain(new ComponentModel[]{ rotate360, linLeft, topSegment, endPoint1 });

        // Lower part is a second closed chain
        ComponentModel lower = ComponentModel.createTailChain( new ComponentModel[] { rotate180, bottomSegment1, bottomSegment2, endPoint2});

        // Unlike Lift, the second mount is offset on two axes and rotated on two angles.
        BodyModel elephantEar = new BodyModel(
                new double[][]{
                        {+30, 0, 0, 0, Math.PI / 2.0, 0},     // 0
                        {-10, 100, 0, Math.PI / 2.0, Math.PI / 2.0 - 0.2, 0}        // 1
                },
                new ComponentModel[]{upper,lower}
        );

        // Link the body points to the two closed chains, by order
        new ClosedChainModel(elephantEar,
                new ClosedLegModel(rotate360, topSegment),
                new ClosedLegModel(rotate180, bottomSegment2)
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
