package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.closed.InverseKinematicsSimpleArmLinear;
import kin.invkin.downhill.InverseKinematicsIterativeWithStandServo;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;

import platform.Skills;

/**
 * A simple straight arm with 3DOF + wrist. The arm is driven by servos and one linear motor (tibia):
 * <ul>
 * <li>Joint 1 is a stand joint, with a servo</li>
 * <li>Joint 2 is a pitch (up/down) joint driven by a servo (femur)</li>
 * <li>Joint 3 is a prismatic joint (tibia linear)</li>
 * </ul>
 * <br>
 * Joint numbers and configuration:
 * <ul>
 * <li>Joint 1 is a stand yaw1 joint that rotates the arm controlled by a servo with ID 0.</li>
 * <li>Joint 2 is a pitch (up/down) joint controlled by a servo with ID 1.</li>
 * <li>Joint 3 is a prismatic joint tibia linear controlled by a linear motor with ID 0.</li>
 * <li>Joint 4 is an xy yaw2 joint controlled by a servo with ID 2.</li>
 * <li>Joint 5 is an xz pitch joint controlled by a servo with ID 3.</li>
 * <li>Joint 6 is a yz roll joint controlled by a servo with ID 4.</li>
 * </ul>
 * <br>
 * Components of the arm:
 * <ul>
 * <li>the stand joint is a servo</li>
 * <li>the femur link is rotated by another servo</li>
 * <li>the tibia is modeled as a linear motor</li>
 * </ul>
 * <br>
 * Constraints:
 * <ul>
 * <li>Joint 1 stand-yaw1 is a servo with a limit of -170° and +170°</li>
 * <li>Joint 2 femur-pitch is a servo with a limit of -60° and +10°</li>
 * <li>Joint 3 tibia-linear is modeled as a linear motor. Velocity is 10mm/s,
 * mimimum of stroke is 20mm, maximum is 200mm.</li>
 * </ul>
 *
 * @see platform.Skills
 */
public class SimpleArmLinear extends ManipulatorWith3DOFGripper {

    /**
     * 20/180·π ≈ 0.349 rad/s (20°/s), with a flexible range from 0 up to that same value.
     */
    private static final double SERVO_SPEED = 20.0 / 180.0 * Math.PI; //20°/s
    private static final boolean SERVO_FLEXIBLE_SPEED = true; //changeable speed
    private static final double SERVO_MIN_FLEXIBLE_SPEED = 0.0;
    private static final double SERVO_MAX_FLEXIBLE_SPEED = 20.0 / 180.0 * Math.PI; //20°/s

    private static final double LINEARMOTOR_SPEED = 10; //10 mm/s
    private static final boolean LINEARMOTOR_FLEXIBLE_SPEED = true;
    private static final double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    private static final double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10; //10 mm/s

    /**
     * Stroke in mm. The rest length is 20 + (200−20)/2 = 110 mm, the midpoint.
     */
    private static final double TIBIA_LIN_LEN_MIN = 20;
    private static final double TIBIA_LIN_LEN_MAX = 200;

    /**
     * The only dimension the closed-form solver receives; the femur and tibia geometry come from
     * the servo and motor models.
     */
    public static final double STAND_HEIGHT = 80;

    private ServoModel standServoModel;

    /**
     * A single open chain with no closed cranks. Servo IDs are stand 0, femur 1 and wrist 2 to 4;
     * the tibia is linear motor ID 0, looked up by a separate getter.
     */
    public void create(GripperModel gripper) {
        // One root chain, matching the single base pose row given to BodyModel.
        ComponentModel[] models = new ComponentModel[1];

        standServoModel = new ServoModel(
                -170.0 / 180.0 * Math.PI,    //servo min angle -170°
                170.0 / 180.0 * Math.PI,     //servo max angle 170°
                0.0, //no offset
                SERVO_SPEED,
                SERVO_FLEXIBLE_SPEED,
                SERVO_MIN_FLEXIBLE_SPEED,
                SERVO_MAX_FLEXIBLE_SPEED);
        standServoModel.setServoID(0);
        standServoModel.setDescription("Stand-Servo");
        /*
        * 0 Stand-Yaw-Joint
        */
        SegmentModel standSegment = new SegmentModel(
                0, //x
                0, //y
                STAND_HEIGHT,
                Math.PI / 2.0, 0, 0);  //rx,ry,rz rotates around the standservo

        // Range -60° to +10° (≈ -1.047 to 0.175 rad), with an offset of -20° ≈ -0.349 rad.
        ServoModel femurServo = new ServoModel(
                -60.0 / 180.0 * Math.PI,
                10.0 / 180.0 * Math.PI,
                -20.0 / 180.0 * Math.PI,
                SERVO_SPEED,
                SERVO_FLEXIBLE_SPEED,
                SERVO_MIN_FLEXIBLE_SPEED,
                SERVO_MAX_FLEXIBLE_SPEED);
        // Fetched as getServo(1) for the femur input of the closed-form solver.
        femurServo.setServoID(1);
        femurServo.setDescription("Femur-Servo");

        /*
        * 0 Tibia-Axis vers.3
        */
        LinearMotorModel tibiaLinear = new LinearMotorModel(
                TIBIA_LIN_LEN_MIN, // mimimum of stroke
                TIBIA_LIN_LEN_MAX, // maximum of stroke
                TIBIA_LIN_LEN_MIN + (TIBIA_LIN_LEN_MAX - TIBIA_LIN_LEN_MIN) / 2, // current len - resting point
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                -Math.PI / 2,    //rotx
                0, //roty
                0);   //rotz
        // Motor ID 0 here does not clash with stand servo ID 0, because servos and linear motors
        // are fetched with different getters.
        tibiaLinear.setMotorID(0);
        tibiaLinear.setDescription("Tibia-Linear");
         /*
         * Servos for wrist-gripper-configuration
         */
        this.createGripperServos(2, 3, 4);

        // Listed from base to gripper. The wrist fields are set by createGripperServos, so that
        // call has to come first.
        models[0] = ComponentModel.createTailChain(new ComponentModel[]{
                standServoModel,
                standSegment,
                femurServo,
                tibiaLinear,
                wristServoXYModel,
                wristSegment1,
                wristServoXZModel,
                wristSegment2,
                wristServoYZModel,
                wristSegment3,
                gripper.getGripperModel()      //insert gripper here (end of tree-branch)
        });

        this.init(new BodyModel(new double[][]{{0, 0, 0, 0, 0, 0}}, models),
                new int[][]{
                        {1, 0},
                        {1, 1},
                        {2, 0}
                },
                wristServoXYModel);

        // These IDs must equal the arguments of createGripperServos(2, 3, 4).
        wristServoXY = this.getServo(2);
        wristServoXZ = this.getServo(3);
        wristServoYZ = this.getServo(4);

        // With the skill off, no inverse kinematics is defined and IK_METHOD is not checked.
        if (Skills.maninvkin) {
            if (IK_METHOD == 3) {
                defineInverseKinematics(new
                        InverseKinematicsIterativeWithStandServo(getRobot(),
                        0,//standServo ID
                        directModelKinematics()));
            } else if ((IK_METHOD == 1) || (IK_METHOD == 2)) {
                // Servos 0 and 1 and linear motor 0 are the ones built above.
                defineInverseKinematics(new InverseKinematicsSimpleArmLinear(
                        getRobot(),
                        getServo(0),
                        getServo(1),
                        getLinearMotor(0),
                        STAND_HEIGHT));
            } else if (IK_METHOD == 4) {
                defineInverseKinematics(new InverseKinematicsJacobian(directModelKinematics()));
            } else {
                throw new IllegalArgumentException("Unsupported inverse kinematics method #" + IK_METHOD);
            }
        }

        dumpConfiguration();
    }

    @Override
    public String getDescription() {
        return "Simple arm with one linear motor, 3DOF + wrist";
    }
}
