package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.closed.InverseKinematicsCrane;
import kin.invkin.downhill.InverseKinematicsIterativeWithStandServo;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;

import platform.Skills;

/**
 * A simple crane arm with two linear motors and a 3DOF wrist.
 */
public class Crane extends ManipulatorWith3DOFGripper {

    /* The maximum speed of the servo motor in radians per second (20 degrees per second).
     *
     * Note: Depending on the way in which the maximum speed is used, a 'flexible' maximum speed
     *       can be set, for which a request for extra speed may result in a lower actual speed.
     */
    private final static double SERVO_SPEED = 20/180.0*Math.PI;
    private final static boolean SERVO_FLEXIBLE_SPEED = true;

    /* The bounds for the flexible speed of the servo motor in radians per second.
     */
    private final static double SERVO_MIN_FLEXIBLE_SPEED = 0.0;
    /**
     * Upper flexible bound equals SERVO_SPEED, so a flexible request is capped at the fixed
     * maximum.
     */
    private final static double SERVO_MAX_FLEXIBLE_SPEED = SERVO_SPEED;

    /* The maximum speed of the linear motor.
     */
    private final static double LINEARMOTOR_SPEED = 10.0;
    private final static boolean LINEARMOTOR_FLEXIBLE_SPEED = true;

    /* The bounds for the flexible speed of the linear motor.
     */
    private final static double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    /**
     * Upper flexible bound equals LINEARMOTOR_SPEED, so a flexible request is capped at the fixed
     * maximum.
     */
    private final static double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10.0;

    // Length ranges of the two linear motors
    private final static double FEMUR_LIN_LEN_MIN = 20.0;
    private final static double FEMUR_LIN_LEN_MAX = 200.0;
    private final static double TIBIA_LIN_LEN_MIN = 20.0;
    private final static double TIBIA_LIN_LEN_MAX = 130.0;

    // Height of the stem on top of the stand servo
    public final static double STAND_HEIGHT = 110.0;
    /**
     * Created in create() and placed first in the tail chain, with servo ID 0.
     */
    private ServoModel standServoModel;


    /**
     * Servo IDs 0 to 3 and linear motor IDs 0 and 1 assigned here are the keys that the getServo
     * and getLinearMotor lookups below rely on.
     */
    public void create(GripperModel gripper) {
        // Size 1, because the whole arm from stand to gripper is one tail chain.
        ComponentModel[] components = new ComponentModel[1];

        // Standing servo, with feet
        standServoModel = new ServoModel(
                -170*Math.PI/180,
                170*Math.PI/180,
                0.0,
                SERVO_SPEED, SERVO_FLEXIBLE_SPEED,
                SERVO_MIN_FLEXIBLE_SPEED, SERVO_MAX_FLEXIBLE_SPEED
        );
        // ID 0 is what getServo(0) resolves for the crane inverse kinematics; the wrist servos
        // take IDs 1 to 3.
        standServoModel.setServoID(0);
        standServoModel.setDescription("Stand-Servo");

        // Stem
        SegmentModel stemSegment   = new SegmentModel(0.0, 0.0, STAND_HEIGHT, Math.PI/2.0, 0.0, 0.0);

        // The upper and lower legs of the crane
        LinearMotorModel femurLegMotor = new LinearMotorModel(
                FEMUR_LIN_LEN_MIN, FEMUR_LIN_LEN_MAX, STAND_HEIGHT,        // Femur
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                0.0, 0.0, -Math.PI/2.0);
        // Third argument is STAND_HEIGHT, 110, which lies inside the 20 to 200 femur range.
        femurLegMotor.setMotorID(0);
        femurLegMotor.setDescription("Femur-Linear");
        // Third argument is 130 - 55 = 75, inside the 20 to 130 tibia range.
        LinearMotorModel tibiaLegMotor = new LinearMotorModel(
                TIBIA_LIN_LEN_MIN, TIBIA_LIN_LEN_MAX, TIBIA_LIN_LEN_MAX-55,       // Tibia
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                -Math.PI/2.0, 0.0, 0.0);
        tibiaLegMotor.setMotorID(1);
        tibiaLegMotor.setDescription("Tibia-Linear");

        // Wrist: create the 3 wrist servos (IDs 1,2,3)
        createGripperServos(1, 2, 3);
        
        // Create all components (last component in array is last in tail chain)
        components[0] = ComponentModel.createTailChain(
                new ComponentModel[] { standServoModel, stemSegment,
                        femurLegMotor, tibiaLegMotor,
                        wristServoXYModel, wristSegment1, wristServoXZModel , wristSegment2, wristServoYZModel, wristSegment3,
                        gripper.getGripperModel() });

        // Only one stand point, located at the origin
        init(new BodyModel(new double[][] {
                        {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}
                }, components),
                new int[][] { {1,0}, {2, 0}, {2, 1} },
                wristServoXYModel);

        // Get the wrist servos
        wristServoXY = getServo(1);
        // IDs 1 to 3 match the createGripperServos(1, 2, 3) call above.
        wristServoXZ = getServo(2);
        wristServoYZ = getServo(3);

        // When Skills.maninvkin is false, no inverse kinematics is defined here and IK_METHOD is
        // never checked.
        if ( Skills.maninvkin ) {
            // Method 3 solves iteratively, passing stand servo index 0.
            if ( IK_METHOD==3 ) {
                defineInverseKinematics(new InverseKinematicsIterativeWithStandServo(getRobot(), 0, directModelKinematics()));

            } else if ( IK_METHOD==1 || IK_METHOD==2 ) {
                defineInverseKinematics(new InverseKinematicsCrane(getRobot(), getServo(0),
                        getLinearMotor(0), getLinearMotor(1), STAND_HEIGHT));

            } else if ( IK_METHOD==4 ) {
                defineInverseKinematics(new InverseKinematicsJacobian(directModelKinematics()));

            } else {
                // Any other IK_METHOD aborts create() before dumpConfiguration runs.
                throw new IllegalArgumentException("Unsupported inverse kinematics method #"+IK_METHOD);
            }
        }

        dumpConfiguration();
    }

    @Override
    public String getDescription() {
        return "Simple crane arm with two linear motors, 3DOF + wrist";
    }

}
