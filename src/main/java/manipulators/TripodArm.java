package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.downhill.InverseKinematicsIterative;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;
import kin.model.TerminationPointModel;
import kin.model.closed.ClosedChainModel;
import kin.model.closed.ClosedLegModel;
import kin.model.closed.FullRotationPassiveElementModel;

import platform.Skills;

/**
 * Example for a tripod-arm with closed-chain kinematics
 */
public class TripodArm extends ManipulatorWith3DOFGripper {
    /** Maximum servo speed (20 degrees, in radians) */
    private static final double SERVO_SPEED = 20 / 180.0 * Math.PI;
    /**
     * Flag for flexible servo speed: if not set then SERVO_SPEED
     * value is used for each servo
     */
    private static final boolean SERVO_FLEXIBLE_SPEED = true;
    /** min servo-speed value */
    private static final double SERVO_MIN_FLEXIBLE_SPEED = 0.0;
    /** max servo-speed value */
    private static final double SERVO_MAX_FLEXIBLE_SPEED = SERVO_SPEED;
    /** Maximum linear-motor speed */
    private static final double LINEARMOTOR_SPEED = 10.0;
    /**
     * Flag for flexible linear-motor speed: if not set then
     * LINEARMOTOR_SPEED value is used for each linear motor
     */
    private static final boolean LINEARMOTOR_FLEXIBLE_SPEED = true;
    /** min linear motor-speed value */
    private static final double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0;
    /** max linear motor-speed value */
    private static final double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10.0;
    /** Minimum length of linear effector */
    private static final double LIN_LEN_MIN = 40.0;
    /** Maximum length of linear effector */
    private static final double LIN_LEN_MAX = 300.0;
    /** Length of arm */
    public static final double ARM_LENGTH = 40.0;
    /** Length of the arm beyond the legs */
    public static final double ARM_OVERHANG = 30;
    /** Distance of the leg nodes from the arm node along the x axis */
    public static final double STAND_DIST = 50;
    /** Lateral offset of the right and left leg nodes */
    public static final double STAND_DELTA = 50;
    /** Length femur of leg (thigh-bone) */
    public static final double FEMUR_LENGTH = 50.0;
    /** length of shin-bone */
    public static final double TIBIA_LENGTH = 60.0;

    /**
     * Builds the arm tree from the base node and a lift-motor leg tree on each side, then closes
     * them into one chain. The wrist servo models must exist before the arm tree is built, so
     * createGripperServos runs first.
     */
    public void create(GripperModel gripper) {

        /*
         * Base for robot arm, normally describes a rotation around a
         * joint connected to the building
         */
        FullRotationPassiveElementModel rotRoot = new FullRotationPassiveElementModel(
                0.0, Math.PI / 4);
        // Each tree starts with its own passive rotation, numbered 0 (arm), 1 (right leg) and 2
        // (left leg).
        rotRoot.setPassiveID(0);

        // segment of the arm leading away from the base joint
        SegmentModel base = new SegmentModel(ARM_LENGTH, 0, 0, Math.PI / 2, 0, Math.PI / 2);

        // generate tree for right leg
        FullRotationPassiveElementModel rotLegRight = new FullRotationPassiveElementModel(
                Math.PI / 4, Math.PI / 2);
        rotLegRight.setPassiveID(1);

        // Both lifts share the same length range (40 to 300) and speed settings; they differ only
        // in motor ID and description.
        LinearMotorModel liftRight = new LinearMotorModel(LIN_LEN_MIN, LIN_LEN_MAX, 60,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                0, 0, 0);
        // Motor IDs are separate from servo IDs: the right lift is 0 and the left is 1.
        liftRight.setMotorID(0);
        liftRight.setDescription("Lift-arm right");

        // The termination point ends the leg tree; nothing follows the lift.
        TerminationPointModel endRight = new TerminationPointModel();

        // generate trees for left leg
        FullRotationPassiveElementModel rotLegLeft = new FullRotationPassiveElementModel(-Math.PI / 4, Math.PI / 2);
        rotLegLeft.setPassiveID(2);
        LinearMotorModel liftLeft = new LinearMotorModel(LIN_LEN_MIN, LIN_LEN_MAX, 60,
                LINEARMOTOR_SPEED, LINEARMOTOR_FLEXIBLE_SPEED, LINEARMOTOR_MIN_FLEXIBLE_SPEED, LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                0, 0, 0);
        liftLeft.setMotorID(1);
        liftLeft.setDescription("Lift-arm left");

        TerminationPointModel endLeft = new TerminationPointModel();

        // Placed after base in the arm tree, so the femur servo sits 40 + 30 = 70 along the arm
        // from the root rotation.
        SegmentModel liftArm = new SegmentModel(ARM_OVERHANG, 0, 0, 0, 0, 0);

        /*
         * add first arm servo
         */
        ServoModel femurServoModel = new ServoModel(-150 / 180.0 * Math.PI, 0.0, -Math.PI / 4,
                SERVO_SPEED, SERVO_FLEXIBLE_SPEED, SERVO_MIN_FLEXIBLE_SPEED, SERVO_MAX_FLEXIBLE_SPEED);
        // Femur and tibia take servo IDs 0 and 1; IDs 2 to 4 go to the wrist servos through
        // createGripperServos(2, 3, 4).
        femurServoModel.setServoID(0);
        femurServoModel.setDescription("Femur-Servo");

        /*
         * Femur segment leading from the femur servo to the tibia servo
         */
        SegmentModel femur = new SegmentModel(FEMUR_LENGTH, 0, 0, 0, 0, 0);

        ServoModel tibiaServoModel = new ServoModel(-150 / 180.0 * Math.PI, 0.0, -Math.PI / 2,
                SERVO_SPEED, SERVO_FLEXIBLE_SPEED, SERVO_MIN_FLEXIBLE_SPEED, SERVO_MAX_FLEXIBLE_SPEED);
        tibiaServoModel.setServoID(1);
        tibiaServoModel.setDescription("Tibia-Servo");

        /*
         * Tibia segment, rotated by -90 degrees
         */

        SegmentModel tibia = new SegmentModel(TIBIA_LENGTH, 0, 0, -Math.PI / 2, 0, 0);

        /*
         * The gripper from the base-class is added as last component on
         * the arm, we also add indices for the servos (these are used in
         * the abstract base-class for initialization)
         */

        createGripperServos(2, 3, 4);

        /*
         * Create tree(s) of components that describe the whole robot (arm and two legs)
         */
        ComponentModel[] trees = new ComponentModel[3];

        // use the createTailChain method to build a tree with only one branch
        trees[0] = ComponentModel.createTailChain(
                new ComponentModel[]{rotRoot, base, liftArm,
                        femurServoModel, femur, tibiaServoModel, tibia,
                        wristServoXYModel, wristSegment1,
                        wristServoXZModel, wristSegment2,
                        wristServoYZModel, wristSegment3, gripper.getGripperModel()});
        // The right leg is tree 1 and the left leg is tree 2, in the same order as the node rows
        // below (y = -50, then y = +50).
        trees[1] = ComponentModel.createTailChain(new ComponentModel[]{rotLegRight, liftRight, endRight});
        trees[2] = ComponentModel.createTailChain(new ComponentModel[]{rotLegLeft, liftLeft, endLeft});

        // we create a body (with three nodes) from the components that we have just created
        // and define the positions of the nodes
        BodyModel body = new BodyModel(
                new double[][]{
                        {0, 0, 0, 0, 0, 0},
                        {STAND_DIST, -STAND_DELTA, 0, 0, 0, 0},
                        {STAND_DIST, STAND_DELTA, 0, 0, 0, 0}
                }, trees);

        // Each closed leg pairs a tree's root rotation with the element that follows it in that
        // tree.
        ClosedLegModel l1 = new ClosedLegModel(rotRoot, base);
        ClosedLegModel l2 = new ClosedLegModel(rotLegRight, liftRight);
        ClosedLegModel l3 = new ClosedLegModel(rotLegLeft, liftLeft);

        // description of the closed chain with the three legs
        new ClosedChainModel(body, l1, l2, l3);

        // Init components with predefined servo indices and servo model object
        // from the abstract base class ManipulatorWith3DOFGripper
        init(body, new int[][]{
                {2, 0}, {2, 1}, {1, 0}, {1, 1}},
                wristServoXYModel);

        // These lookups depend on servo IDs 2 to 4 having been given to the wrist servos by
        // createGripperServos(2, 3, 4).
        wristServoXY = getServo(2);
        wristServoXZ = getServo(3);
        wristServoYZ = getServo(4);

        // Inverse kinematics is set up only when Skills.maninvkin is set. IK_METHOD 3 is
        // iterative, 1 or 4 is Jacobian.
        if (Skills.maninvkin) {
            if (IK_METHOD == 3) {
                /*
                 * Iterative inverse kinematics for this robot
                 */
                defineInverseKinematics(new InverseKinematicsIterative(getRobot(), directModelKinematics()));
            } else if (IK_METHOD == 1 || IK_METHOD == 4) {
                /*
                 * Jacobian-based inverse kinematics
                 */
                defineInverseKinematics(new InverseKinematicsJacobian(directModelKinematics()));
            } else {
                // Any other IK_METHOD aborts create, and dumpConfiguration is then never reached.
                throw new IllegalArgumentException
                        ("Unsupported inverse kinematics method #" + IK_METHOD);
            }
        }
        dumpConfiguration();
    }

    @Override
    public String getDescription() {
        return "Tripod-arm with closed-chain";
    }
}
