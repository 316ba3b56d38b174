package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.closed.InverseKinematicsSimpleArm2;
import kin.invkin.downhill.InverseKinematicsIterativeWithStandServo;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;
import kin.model.TConnectorModel;
import kin.model.TerminationPointModel;
import kin.model.closed.AxisRotationPassiveElementModel;
import kin.model.closed.ClosedChainModel;
import kin.model.closed.ClosedLegModel;
import kin.model.closed.FullRotationPassiveElementModel;

import platform.Skills;

/**
 * A simple arm with 3 DOFs + wrist. The arm is driven by servos and linear motors:
 * <ul>
 * <li>Joint 1 is a stand joint, with a servo</li>
 * <li>Joint 2 is a pitch (up/down) joint driven by a linear motor (femur)</li>
 * <li>Joint 3 is a pitch (up/down) joint driven by a linear motor (tibia)</li>
 * </ul>
 * <br>
 * Joint numbers and configuration:
 * <ul>
 * <li>Joint 1 is a stand yaw1 joint that rotates the arm controlled by a servo with ID 0.</li>
 * <li>Joint 2 is a pitch (up/down) joint controlled by a linear motor with ID 0.</li>
 * <li>Joint 3 is a pitch (up/down) joint controlled by a linear motor with ID 1.</li>
 * <li>Joint 4 is a yaw2 joint controlled by a servo with ID 1.</li>
 * <li>Joint 5 is a pitch xz joint controlled by a servo with ID 2.</li>
 * <li>Joint 6 is a roll yz joint controlled by a servo with ID 3.</li>
 * </ul>
 * <br>
 * Components of the arm:
 * <ul>
 * <li>The femur is modeled as a linear motor axis</li>
 * <li>The tibia is modeled as a linear motor axis</li>
 * <li>The yaw2, wrist xz and wrist yz servos are attached in a branch of the tibia T-connector</li>
 * </ul>
 * <br>
 * Constraints:
 * <ul>
 * <li>Joint 1 stand yaw1 is a servo with a limit of -170° and +170°</li>
 * <li>Joint 2 linear motor stroke is 41mm to 75mm, speed is 10mm/s, length of femur is 50mm</li>
 * <li>Joint 3 linear motor stroke is 35mm to 70mm, speed is 10mm/s, length of tibia is 50mm</li>
 * </ul>
 *
 * @see platform.Skills
 */
public class SimpleArm2 extends ManipulatorWith3DOFGripper {

    /**
     * 20/180·π ≈ 0.349 rad/s, i.e. 20°/s. The flexible range tops out at this same value, so the
     * speed can be lowered to 0 but never raised above the fixed speed.
     */
    private static final double SERVO_SPEED = 20.0 / 180.0 * Math.PI; //20°/s
    private static final boolean SERVO_FLEXIBLE_SPEED = true; //changeable speed
    private static final double SERVO_MIN_FLEXIBLE_SPEED = 0.0;
    private static final double SERVO_MAX_FLEXIBLE_SPEED = 20.0 / 180.0 * Math.PI; //20°/s

    /**
     * Linear motor speeds are in mm/s and may vary from 0 up to the fixed 10 mm/s.
     */
    private static final double LINEARMOTOR_SPEED = 10; //10 mm/s
    private static final boolean LINEARMOTOR_FLEXIBLE_SPEED = true; //changeable speed
    private static final double LINEARMOTOR_MIN_FLEXIBLE_SPEED = 0.0; //0 mm/s
    private static final double LINEARMOTOR_MAX_FLEXIBLE_SPEED = 10; //10 mm/s

    /**
     * Lengths are in mm. These public values also go to InverseKinematicsSimpleArm2 below, so the
     * model and the closed-form solver stay in step only while both read these constants.
     */
    public static final double STAND_HEIGHT = 65.0;
    public static final double FEMUR_LENGTH = 50.0;
    public static final double FEMUR_OVERHANG = 20.0;
    public static final double TIBIA_LENGTH = 50.0;
    public static final double TIBIA_OVERHANG = 20.0;

    /**
     * Stroke limits in mm. The rest length is the midpoint: femur (41+75)/2 = 58 mm, tibia
     * (35+70)/2 = 52.5 mm.
     */
    private static final double FEMUR_LIN_LEN_MIN = 41.0;
    private static final double FEMUR_LIN_LEN_MAX = 75.0;
    private static final double TIBIA_LIN_LEN_MIN = 35.0;
    private static final double TIBIA_LIN_LEN_MAX = 70.0;

    private ServoModel standServoModel;

    /**
     * Builds the femur and tibia cranks as tree branches closed by ClosedChainModel. Order
     * matters: createGripperServos must run before the wrist fields are placed in the tibia
     * branch. Both closed chains are built on the body before init, and the servo and motor
     * lookups come after init.
     */
    public void create(GripperModel gripper) {
        /*
         * 0 Stand-Yaw-Axis
         */
        standServoModel = new ServoModel(
                -170.0 / 180.0 * Math.PI,    //servo min angle -170°
                170.0 / 180.0 * Math.PI,     //servo max angle 170°
                0.0, //no offset
                SERVO_SPEED,
                SERVO_FLEXIBLE_SPEED,
                SERVO_MIN_FLEXIBLE_SPEED,
                SERVO_MAX_FLEXIBLE_SPEED);
        // Servo ID 0 is what getServo(0) and the iterative solver's stand servo argument refer to.
        standServoModel.setServoID(0);
        standServoModel.setDescription("Stand-Servo");
        /*
         * 0 Stand-Yaw-Joint vers.1
         */
        SegmentModel standSegment = new SegmentModel(
                0, //x
                0, //y
                STAND_HEIGHT,
                Math.PI / 2.0, 0, 0);  //rx,ry,rz rotates around the standservo
        /*
         * 0 Stand-Yaw-Joint vers.2
         */
        FullRotationPassiveElementModel fullRotationPassive0 =
                new FullRotationPassiveElementModel(
                        0.0, //rotAngle
                        0.2);    //offset rad 
        // Passive IDs are paired per crank: both ID 0 elements belong to the femur closed chain,
        // and both ID 1 elements to the tibia closed chain.
        fullRotationPassive0.setPassiveID(0);
        /*
        * 0 Femur-Axis
        */
        AxisRotationPassiveElementModel axisRotationPassive0 =
                new AxisRotationPassiveElementModel(
                        0.5);  //offset +28.6°
        axisRotationPassive0.setPassiveID(0);
        /*
        * 0 Femur-Axis
        */
        LinearMotorModel femurLinear = new LinearMotorModel(
                FEMUR_LIN_LEN_MIN,      // mimimum of stroke
                FEMUR_LIN_LEN_MAX,      // maximum of stroke
                (FEMUR_LIN_LEN_MIN + FEMUR_LIN_LEN_MAX) / 2.0, // current_len - resting point of linear motor
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI / 2,    //rotx
                0, //roty
                Math.PI / 2);   //rotz
        // Linear motor ID 0 is fetched as getLinearMotor(0) for the femur input of the closed-form
        // solver.
        femurLinear.setMotorID(0);
        femurLinear.setDescription("Femur-Linear");
        /*
        * Segment before axis 0
        */
        SegmentModel femurSegment = new SegmentModel(
                FEMUR_LENGTH, //x
                0, //y
                0, //z
                0, 0, 0);
        /*
         * Unidentified segment after axis
        */
        SegmentModel femurOverhang = new SegmentModel(
                FEMUR_OVERHANG, //x
                0, //y
                0, //z
                0, 0, 0);
        /*
        * Branching of Tibia connector
        */
        TConnectorModel femurConnector = new TConnectorModel(new double[]{
                0,
                0, Math.PI,
                0, 0, 0,
                0, 0, 0,});
        /*
         * 1 Tibia-Axis vers.1
        */
        FullRotationPassiveElementModel fullRotationPassive1 =
                new FullRotationPassiveElementModel(
                        0.2,    //rotAngle
                        0.0);   //offset rad  
        fullRotationPassive1.setPassiveID(1);
        /*
          * 1 Tibia-Axis vers.2
        */
        AxisRotationPassiveElementModel axisRotationPassive1 =
                new AxisRotationPassiveElementModel(
                        -0.8);  //offset 
        // -0.8 rad ≈ -45.8°.
        axisRotationPassive1.setPassiveID(1);
        /*
        * 1 Tibia-Axis vers.3
        */
        LinearMotorModel tibiaLinear = new LinearMotorModel(
                TIBIA_LIN_LEN_MIN,      // mimimum of stroke  
                TIBIA_LIN_LEN_MAX,      // maximum of stroke
                (TIBIA_LIN_LEN_MIN + TIBIA_LIN_LEN_MAX) / 2, // current len - resting point of linear motor
                LINEARMOTOR_SPEED, //speed linear motor
                LINEARMOTOR_FLEXIBLE_SPEED,
                LINEARMOTOR_MIN_FLEXIBLE_SPEED,
                LINEARMOTOR_MAX_FLEXIBLE_SPEED,
                Math.PI / 2,    //rotx
                0, //roty
                Math.PI / 2);   //rotz 
        // Linear motor ID 1 is fetched as getLinearMotor(1) for the tibia input of the closed-form
        // solver.
        tibiaLinear.setMotorID(1);
        tibiaLinear.setDescription("Tibia-Linear");
        /*
         * Segment before axis
        */
        SegmentModel tibiaSegment = new SegmentModel(
                TIBIA_LENGTH, //x
                0, //y
                0, //z
                -Math.PI / 2, //rx
                0, //ry
                0);//rz 
        /*
         * Unidentified segment after axis
        */
        SegmentModel tibiaOverhang = new SegmentModel(
                TIBIA_OVERHANG, //x
                0, //y
                0, //z
                0, 0, 0);
        /*
         * Branching of Invisible T-Connector
        */
        TConnectorModel tibiaConnector = new TConnectorModel(new double[]{
                0,
                0, Math.PI,
                0, 0, 0});
        /*
         * Servos for wrist-gripper-configuration
         */
        this.createGripperServos(1, 2, 3);
        /*
         * Closes the branch in the T-Connector
         */
        tibiaConnector.setTailSideComponents(new ComponentModel[]{
                //Branch 1
                ComponentModel.createTailChain(new ComponentModel[]{
                        tibiaOverhang,
                        new TerminationPointModel()   //end of (virtual) T-Branch
                }),
                //Branch 2
                ComponentModel.createTailChain(new ComponentModel[]{
                        tibiaSegment,
                        wristServoXYModel,       //Servometer for XY in wrist
                        wristSegment1,          //Segment between ServoXY and ServoXZ
                        wristServoXZModel,       //ServoMeter for XZ in wrist
                        wristSegment2,          //Segment between ServoXZ and ServoYZ
                        wristServoYZModel,       //Servometer for YZ in wrist
                        wristSegment3,          //Adapter to match gripper coordinates out of the wrist
                        gripper.getGripperModel()      //insert gripper here (end of tree-branch)
                })});

        /*
        * Closes the branch in the T-Connector of the femur
        */
        femurConnector.setTailSideComponents(new ComponentModel[]{
                //Branch 1
                ComponentModel.createTailChain(new ComponentModel[]{
                        femurOverhang,
                        new TerminationPointModel()   //end of (virtual) T-Branch
                }),
                //Branch 2
                ComponentModel.createTailChain(new ComponentModel[]{
                        femurSegment,           //Segment@end of Femur
                        axisRotationPassive1,
                        tibiaConnector         //link connected in T-Branch
                }),
                //Branch 3: fullRotationPassive, linear Tibia, termination
                ComponentModel.createTailChain(new ComponentModel[]{
                        fullRotationPassive1,
                        tibiaLinear,           //Linear motor tibia
                        new TerminationPointModel()  //end of tree-branch                                                
                })
                });


        // Two root chains: branch 0 carries the arm itself, and branch 1 is the femur motor's
        // base, which the femur closed chain joins back to branch 0.
        ComponentModel[] models = {
                //Branch 0
                ComponentModel.createTailChain(new ComponentModel[]{
                        standServoModel,
                        standSegment,           //Segment@end of servo
                        axisRotationPassive0,
                        femurConnector          //link connected in T-Branch
                }),
                //Branch 1
                ComponentModel.createTailChain(new ComponentModel[]{
                        fullRotationPassive0,
                        femurLinear,
                        new TerminationPointModel()  //end of tree-branch
                })
        };

        // One base pose row for each root chain, in the same order as models; only the motor
        // chain's row is rotated by π/2.
        BodyModel body = new BodyModel(
                new double[][]{
                        {0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, Math.PI / 2.0, 0},
                },
                models
        );

        //Closes the Femur crank
        new ClosedChainModel(body,
                new ClosedLegModel(fullRotationPassive0, femurLinear),
                new ClosedLegModel(axisRotationPassive0, femurOverhang));

        //Closes the Tibia crank
        new ClosedChainModel(body,
                new ClosedLegModel(fullRotationPassive1, tibiaLinear),
                new ClosedLegModel(axisRotationPassive1, tibiaOverhang));

        // wristServoXYModel is passed as the last argument, as in the other arm classes.
        this.init(body,
                new int[][]{
                        //mappings of the wrist servos
                        {1, 0},
                        {2, 0},
                        {2, 1},
                },
                wristServoXYModel);


        // These IDs must equal the arguments of createGripperServos(1, 2, 3), or the wrist fields
        // pick up the wrong servos.
        wristServoXY = this.getServo(1);
        wristServoXZ = this.getServo(2);
        wristServoYZ = this.getServo(3);

        // When the skill is off, no inverse kinematics is defined and IK_METHOD is never checked.
        if (Skills.maninvkin) {
            // Method 3 searches iteratively and is told that servo ID 0 is the stand servo.
            if (IK_METHOD == 3) {
                defineInverseKinematics(new
                        InverseKinematicsIterativeWithStandServo(getRobot(),
                        0,//standServo ID
                        directModelKinematics()));
            } else if ((IK_METHOD == 1) || (IK_METHOD == 2)) {
                // Methods 1 and 2 use the closed-form solver, with servo 0 and linear motors 0 and
                // 1 as set up above.
                defineInverseKinematics(new InverseKinematicsSimpleArm2(
                        getRobot(),
                        getServo(0),           //standServo
                        getLinearMotor(0), //femurLinear
                        getLinearMotor(1), //tibiaLinear
                        STAND_HEIGHT,
                        FEMUR_LENGTH,
                        FEMUR_OVERHANG,
                        TIBIA_LENGTH,
                        TIBIA_OVERHANG));
            } else if (IK_METHOD == 4) {
                // Method 4 uses only the forward model, so it needs no arm dimensions.
                defineInverseKinematics(new InverseKinematicsJacobian(directModelKinematics()));
            } else {
                // Any other method number stops creation, but only when the skill is on.
                throw new IllegalArgumentException("Unsupported inverse kinematics method #" + IK_METHOD);
            }
        }

        // Runs last, so the dump includes the chosen inverse kinematics.
        dumpConfiguration();
    }


    @Override
    public String getDescription() {
        return "Simple arm with 3DOF + wrist (linear motor joints)";
    }
}
