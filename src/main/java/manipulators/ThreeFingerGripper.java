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
 * A test gripper with three fingers.
 */
public class ThreeFingerGripper extends GripperModel {

    /**
     * Finger motor speed in mm/s, variable from 0 up to the fixed 10 mm/s.
     */
    private static final double LINEARMOTOR_SPEED = 10; //10 mm/s
    private static final boolean LINEARMOTOR_FLEXIBLE_SPEED = true;
    private static final double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    private static final double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10; //10 mm/s

    /**
     * Finger stroke is 13 to 22 mm, a 9 mm span. The rest length is (13+22)/2 = 17.5 mm.
     */
    private static final double GRIPPER_FIRST_LEN = 10.0;
    private static final double GRIPPER_LIN_LEN_MIN = 13.0;
    private static final double GRIPPER_LIN_LEN_MAX = 22.0;
    /**
     * In the finger segments LEN_X is used as the y offset and LEN_Y, negated, as the x offset.
     */
    private static final double GRIPPER_LEN_X = 17.7;
    private static final double GRIPPER_LEN_Y = 6.0;

    /**
     * Set only in creationCompleted; until then they are null, and setGripper throws
     * NullPointerException.
     */
    private LinearMotorComponent gripperMotor1;
    private LinearMotorComponent gripperMotor2;
    private LinearMotorComponent gripperMotor3;

    /**
     * Null until create runs; getGripperModel returns this field as is.
     */
    private ComponentModel gripperModel;

    /**
     * One wrist segment, then a three-way connector with one identical branch per finger (motor,
     * touch segment, tip).
     */
    public void create() {

        //Segment out of wrist
        SegmentModel gripperSegment = new SegmentModel(
                GRIPPER_FIRST_LEN, //x
                0, //y
                0, //z
                0, 0, 0);
        //virtual T-Connector for side_to_side-construction
        TConnectorModel gripperConnector = new TConnectorModel(new double[]{
                0, Math.PI, Math.PI / 2,
                2 * Math.PI / 3.0, Math.PI, Math.PI / 2,
                -2 * Math.PI / 3.0, Math.PI, Math.PI / 2});

        //virtual model of gripper/ linear motor
        //first connector of trinity, actuated
        LinearMotorModel gripperMotorModel1 = new LinearMotorModel(
                GRIPPER_LIN_LEN_MIN,      // mimimum of stroke
                GRIPPER_LIN_LEN_MAX,      // maximum of stroke
                (GRIPPER_LIN_LEN_MIN + GRIPPER_LIN_LEN_MAX) / 2, // current_len - resting point of linear motor
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED);
        // IDs 100 to 102 are fetched by creationCompleted from the whole manipulator, so they must
        // differ from the arm's own linear motor IDs.
        gripperMotorModel1.setMotorID(100);
        //segment for first finger
        TouchSegmentModel fingerSegment1 = new TouchSegmentModel(
                4,                //accuracy
                -GRIPPER_LEN_Y,   //x
                GRIPPER_LEN_X,    //y
                0,                //z
                0, 0, 0);
        TouchPointModel fingerTip1 = new TouchPointModel();
        //second linear motor
        LinearMotorModel gripperMotorModel2 = new LinearMotorModel(
                GRIPPER_LIN_LEN_MIN,      // mimimum of stroke
                GRIPPER_LIN_LEN_MAX,      // maximum of stroke
                (GRIPPER_LIN_LEN_MIN + GRIPPER_LIN_LEN_MAX) / 2, // current_len - resting point of linear motor
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED);
        gripperMotorModel2.setMotorID(101);
        //segment for second finger
        TouchSegmentModel fingerSegment2 = new TouchSegmentModel(
                4,
                -GRIPPER_LEN_Y,
                GRIPPER_LEN_X,
                0, 0, 0, 0);
        TouchPointModel fingerTip2 = new TouchPointModel();

        //third linear motor
        LinearMotorModel gripperMotorModel3 = new LinearMotorModel(
                GRIPPER_LIN_LEN_MIN,      // mimimum of stroke
                GRIPPER_LIN_LEN_MAX,      // maximum of stroke
                (GRIPPER_LIN_LEN_MIN + GRIPPER_LIN_LEN_MAX) / 2, // current_len - resting point of linear motor
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED);
        gripperMotorModel3.setMotorID(102);
        //segment for third finger
        TouchSegmentModel fingerSegment3 = new TouchSegmentModel(
                4,
                -GRIPPER_LEN_Y,
                GRIPPER_LEN_X,
                0, 0, 0, 0);
        TouchPointModel fingerTip3 = new TouchPointModel();

        //add linear motors and finger endings as tails for the virtual gripper-T
        gripperConnector.setTailSideComponents(new ComponentModel[]{
                //Branch 1
                ComponentModel.createTailChain(new ComponentModel[]{
                        gripperMotorModel1,
                        fingerSegment1,
                        fingerTip1
                }),
                //Branch 2
                ComponentModel.createTailChain(new ComponentModel[]{
                        gripperMotorModel2,
                        fingerSegment2,
                        fingerTip2
                }),
                //Branch 3
                ComponentModel.createTailChain(new ComponentModel[]{
                        gripperMotorModel3,
                        fingerSegment3,
                        fingerTip3
                }),
        });

        // This chain is what the arm inserts as the last element of its wrist branch.
        gripperModel = ComponentModel.createTailChain(new ComponentModel[]{
                gripperSegment,
                gripperConnector,
        });
    }

    /**
     * Call this only after the manipulator holding this gripper model is built; it looks up
     * the motors with IDs 100 to 102.
     */
    public void creationCompleted(ManipulatorModel manipulator) {
        gripperMotor1 = manipulator.getLinearMotor(100);
        gripperMotor2 = manipulator.getLinearMotor(101);
        gripperMotor3 = manipulator.getLinearMotor(102);
    }

    @Override
    public ComponentModel getGripperModel() {
        return gripperModel;
    }

    public String getDescription() {
        return "Gripper with three linear motors";
    }

    /**
     * Clamps position to [0, 1] and sets all three fingers to the same length: 0 gives 13 mm, 0.5
     * gives 17.5 mm and 1 gives 22 mm.
     */
    public void setGripper(double position) {
        if (position < 0.0) {
            position = 0.0;
        } else if (position > 1.0) {
            position = 1.0;
        }

        gripperMotor1.setTargetLength(GRIPPER_LIN_LEN_MIN + ((GRIPPER_LIN_LEN_MAX - GRIPPER_LIN_LEN_MIN) * position));
        gripperMotor2.setTargetLength(GRIPPER_LIN_LEN_MIN + ((GRIPPER_LIN_LEN_MAX - GRIPPER_LIN_LEN_MIN) * position));
        gripperMotor3.setTargetLength(GRIPPER_LIN_LEN_MIN + ((GRIPPER_LIN_LEN_MAX - GRIPPER_LIN_LEN_MIN) * position));
    }
}
