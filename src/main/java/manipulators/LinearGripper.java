package manipulators;

import kin.dyn.LinearMotorComponent;
import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.TConnectorModel;
import kin.model.TouchPointModel;
import kin.model.TouchSegmentModel;

/**
 * A gripper with two linear actuators and four touch sensors.
 */
public class LinearGripper extends GripperModel {

    /* The maximum speed of a linear actuator.
     */
    private final static double LINEARMOTOR_SPEED = 10.0;
    private final static boolean LINEARMOTOR_FLEXIBLE_SPEED = true;

    /* The bounds for the flexible speed of the linear actuators.
     */
    private final static double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    /**
     * Upper flexible bound equals LINEARMOTOR_SPEED.
     */
    private final static double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10.0;

    private final static double GRIPPER_FIRST_LEN = 10.0;   // Base
    /**
     * Both motors share this range; setGripper maps opening 0.0 to 12.5 and 1.0 to 20.0.
     */
    private final static double GRIPPER_LIN_LEN_MIN = 12.5; // Range of the linear motors
    private final static double GRIPPER_LIN_LEN_MAX = 20.0;
    private final static double GRIPPER_H_LEN = 5.0;        // For hinge
    /**
     * The forward touch segment uses +GRIPPER_LEN_Y and the backward one uses -GRIPPER_LEN_Y, so
     * each pair is mirrored.
     */
    private final static double GRIPPER_LEN_X = 17.7;   // Touch segment offsets
    private final static double GRIPPER_LEN_Y = 6.0;

    // The two linear motors
    private LinearMotorComponent gripperMotor1;
    private LinearMotorComponent gripperMotor2;

    // The kinematics chain
    private ComponentModel gripperModel;


    /**
     * Create the gripper: a base segment splitting into two linear motors, each of which
     * splits into two touch segments with a touch point at their ends.
     */
    public void create() {
        SegmentModel startSegment   = new SegmentModel(GRIPPER_FIRST_LEN, 0.0, 0.0, 0.0, 0.0, 0.0);

        // Split into the two linear motor branches
        TConnectorModel tConnector1     = new TConnectorModel( new double[] { 0.0,0.0, Math.PI/2.0,0.0, Math.PI,-Math.PI/2.0 } );

        // Starts halfway: (12.5 + 20.0) / 2 = 16.25, which is also the length for opening 0.5.
        LinearMotorModel firstLinearMotor = new LinearMotorModel(GRIPPER_LIN_LEN_MIN, GRIPPER_LIN_LEN_MAX, (GRIPPER_LIN_LEN_MIN+GRIPPER_LIN_LEN_MAX)/2.0,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED);
        // IDs 100 and 101 are the keys creationCompleted looks up; they stay clear of the arm's
        // own motor IDs such as Crane's 0 and 1.
        firstLinearMotor.setMotorID(100);
        TConnectorModel tConnector2a    = new TConnectorModel( new double[] { 0.0,+Math.PI/2.0, Math.PI,0.0, -Math.PI/2.0,Math.PI } );
        SegmentModel    thirdSegment    = new SegmentModel( GRIPPER_H_LEN, 0.0, 0.0, 0.0, 0.0, 0.0 );
        // Both touch segments on this motor take 3 as their first argument; those on the second
        // motor take 4.
        TouchSegmentModel firstTouchForwardSegment = new TouchSegmentModel(3,  0.0, GRIPPER_LEN_X, +GRIPPER_LEN_Y, 0.0, 0.0, 0.0);
        TouchPointModel touchPoint2 = new TouchPointModel();
        SegmentModel fourthSegment = new SegmentModel( GRIPPER_H_LEN, 0.0, 0.0, 0.0, 0.0, 0.0 );
        TouchSegmentModel firstTouchBackwardSegment = new TouchSegmentModel(3,  0.0, GRIPPER_LEN_X, -GRIPPER_LEN_Y, 0.0, 0.0, 0.0);
        TouchPointModel touchPoint1 = new TouchPointModel();
        tConnector2a.setTailSideComponents(new ComponentModel[] {
                ComponentModel.createTailChain( new ComponentModel[] { thirdSegment, firstTouchForwardSegment, touchPoint2 }),
                ComponentModel.createTailChain( new ComponentModel[] { fourthSegment, firstTouchBackwardSegment, touchPoint1 })
        });

        LinearMotorModel secondLinearMotor = new LinearMotorModel(GRIPPER_LIN_LEN_MIN, GRIPPER_LIN_LEN_MAX, (GRIPPER_LIN_LEN_MIN+GRIPPER_LIN_LEN_MAX)/2.0,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED);
        secondLinearMotor.setMotorID(101);

        TConnectorModel tConnector2b    = new TConnectorModel( new double[] { 0.0,+Math.PI/2.0, Math.PI,0.0, -Math.PI/2.0,Math.PI } );
        SegmentModel    fifthSegment    = new SegmentModel( GRIPPER_H_LEN, 0.0, 0.0, 0.0, 0.0, 0.0 );
        TouchSegmentModel secondTouchForwardSegment = new TouchSegmentModel( 4, 0.0, GRIPPER_LEN_X, +GRIPPER_LEN_Y, 0.0, 0.0, 0.0);
        TouchPointModel touchPoint4 = new TouchPointModel();
        SegmentModel sixthSegment = new SegmentModel( GRIPPER_H_LEN, 0.0 , 0.0, 0.0, 0.0, 0.0 );
        TouchSegmentModel secondTouchBackwardSegment = new TouchSegmentModel( 4, 0.0, GRIPPER_LEN_X, -GRIPPER_LEN_Y, 0.0, 0.0, 0.0);
        TouchPointModel touchPoint3 = new TouchPointModel();
        tConnector2b.setTailSideComponents(new ComponentModel[] {
                ComponentModel.createTailChain( new ComponentModel[] { fifthSegment, secondTouchForwardSegment, touchPoint4 }),
                ComponentModel.createTailChain( new ComponentModel[] { sixthSegment, secondTouchBackwardSegment, touchPoint3 })
        });

        // Branch order puts motor 100 first and motor 101 second.
        tConnector1.setTailSideComponents(new ComponentModel[] {
                ComponentModel.createTailChain( new ComponentModel[] { firstLinearMotor, tConnector2a }),
                ComponentModel.createTailChain( new ComponentModel[] { secondLinearMotor, tConnector2b })
        });

        // Now set our kinematics chain
        gripperModel = ComponentModel.createTailChain( new ComponentModel[] { startSegment, tConnector1 });
    }

    /**
     * The creation has completed, and the gripper can now extract the interesting sensors and actuators from the manipulator.
     *
     * @param manipulator   The manipulator that uses this gripper.
     */
    public void creationCompleted(ManipulatorModel manipulator) {
        // Until this runs, both motor fields are null and setGripper throws a
        // NullPointerException.
        gripperMotor1 = manipulator.getLinearMotor(100);
        gripperMotor2 = manipulator.getLinearMotor(101);
    }

    @Override
    public ComponentModel getGripperModel() {
        return gripperModel;
    }

    public String getDescription() {
        return "Gripper with two linear motors";
    }

    /**
     * Set the gripper linear motors to a target length matching the requested opening.
     *
     * @param opening   The range is between 0.0 for completely closed, and 1.0 for completely open.
     */
    public void setGripper(double opening) {
        // Clamp the opening to [0.0, 1.0]
        if ( opening < 0.0 ) {
            // Out-of-range values are clamped, so -0.5 acts as 0.0 and 1.7 as 1.0; NaN fails both
            // tests and passes through unchanged.
            opening = 0.0;
        } else if ( opening > 1.0 ) {
            opening = 1.0;
        }
        // Map the opening linearly onto the range of the linear motors
        gripperMotor1.setTargetLength( GRIPPER_LIN_LEN_MIN + (GRIPPER_LIN_LEN_MAX-GRIPPER_LIN_LEN_MIN) * opening );
        // Both motors always get the same target here; for example, opening 0.5 gives 12.5 + 7.5 *
        // 0.5 = 16.25.
        gripperMotor2.setTargetLength( GRIPPER_LIN_LEN_MIN + (GRIPPER_LIN_LEN_MAX-GRIPPER_LIN_LEN_MIN) * opening );
    }
}
