/*
 * Builds the kinematic model of a five-servo arm that carries the inherited three-servo wrist and
 * a gripper. create() makes the stand, femur, tibia and two 90-degree servo models with their
 * fixed segments, and asks createGripperServos for the wrist models. It links everything into one
 * tail chain ending in the gripper model and passes that chain to init. Only after init does it
 * look up the wrist servo components that the inherited reach and move methods drive. When the
 * maninvkin skill is on, it also installs an inverse kinematics solver chosen by IK_METHOD.
 */
package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.downhill.InverseKinematicsIterative;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;

import platform.Skills;

/**
 * RedundantArm
 *  - has 5 DOF
 *  - has a 3DOF wrist
 *  
 *                       1                                                 3
 *           ------=-------------       (Strassenlage)                 -----O
 *                  /                                                  /
 *             2   O                                              2   O
 *                /                                                  /
 *           ----=--------                                      ----=--------
 *               4      --=-- 5          ('Oellekanne')               4      --=-- 5
 */
public class RedundantArm extends ManipulatorWith3DOFGripper
  {
  // --------------------------------------- Constants  
    
  private final static double SERVO_SPEED             = 20/180.0*Math.PI;
  /**
   * Flexible speeds range from zero up to the fixed servo speed, which is 20 degrees expressed in
   * radians, about 0.349.
   */
  private final static boolean SERVO_FLEXIBLE_SPEED      = true;
  private final static double SERVO_MIN_FLEXIBLE_SPEED   = 0.0/180.0*Math.PI;
  private final static double SERVO_MAX_FLEXIBLE_SPEED   = SERVO_SPEED;
  
  /**
   * Height of the stand segment; STAND_RIGHT_SHIFT and TIBIA_UP_SHIFT likewise set the shift
   * segments built in create().
   */
  public final static double STAND_HEIGHT =       60;
  public final static double STAND_RIGHT_SHIFT =  15;
  public final static double FEMUR_LENGTH       = 50;
  public final static double TIBIA_LENGTH       = 50;
  
  public final static double TIBIA_UP_SHIFT  = 10;
  

  // --------------------------------------- Instance Fields
  
  // Component segments
  private ServoModel    standServoModel;

  /**
   * Must be called with a non-null gripper, whose model closes the chain; servo IDs run 0 to 4 for
   * the arm and 5 to 7 for the wrist.
   */
  public void create(GripperModel gripper)
    {
    // The body holds exactly one chain, filled in by step 1 below.
    ComponentModel[] arm = new ComponentModel[1];
    // Unterer Kreis
    standServoModel = new ServoModel(-170/180.0*Math.PI, 170/180.0*Math.PI, 0,
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    standServoModel.setServoID(0);
    standServoModel.setDescription("Stand-Servo");
    SegmentModel standSegment  = new SegmentModel(0,0,STAND_HEIGHT,Math.PI/2,0,0);
    SegmentModel rightShiftSegment = new SegmentModel(0,0,STAND_RIGHT_SHIFT,0,0,0);
        
    final double femurMinAngle = 10/180.0*Math.PI;
    final double femurMaxAngle = 90/180.0*Math.PI;
    // The third value, 45 degrees, lies inside the 10 to 90 degree range; the other servos
    // likewise get a value inside their range, such as -90 degrees for the tibia's -170 to 0.
    ServoModel femurServoModel = new ServoModel(femurMinAngle, femurMaxAngle, 45/180.0*Math.PI, // for femur: acc to minAngle/maxAngle the direction is reversed!
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    femurServoModel.setServoID(1);
    femurServoModel.setDescription("Femur-Servo");
    SegmentModel femurSegment = new SegmentModel(25,0,0,0,Math.PI/2,0);
    // First of the two 90-degree servos, IDs 2 and 4, each limited to plus or minus 90 degrees.
    ServoModel femurRightAngleServoModel = new ServoModel(-90/180.0*Math.PI, 90/180.0*Math.PI, 0,
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    femurRightAngleServoModel.setServoID(2);
    femurRightAngleServoModel.setDescription("90-Degree-Femur-Servo");
    SegmentModel tibiaSegment = new SegmentModel(0,0,-25,0,-Math.PI/2,0);
    ServoModel tibiaServoModel = new ServoModel(-170/180.0*Math.PI, 0/180.0*Math.PI, -90/180.0*Math.PI,
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    tibiaServoModel.setServoID(3);
    tibiaServoModel.setDescription("Tibia-Servo");   
    SegmentModel tibiaOffsetSegment = new SegmentModel(25,0,0,-Math.PI/2,0,0);
    SegmentModel tibiaUpShiftSegment = new SegmentModel(0,0,TIBIA_UP_SHIFT,0,0,0);
    ServoModel tibiaRightAngleServoModel = new ServoModel(-90/180.0*Math.PI, 90/180.0*Math.PI, 0,
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    tibiaRightAngleServoModel.setServoID(4);
    tibiaRightAngleServoModel.setDescription("90-Degree-Tibia-Servo");

    SegmentModel gripperMountSegment = new SegmentModel(25,0,0,-0,0,0);

    // Must run before the chain below is built, because the chain lists the wrist servo and
    // segment models this call assigns; until then those fields are still null.
    createGripperServos(5, 6, 7);
        
    // 1) Segments for the arm
    arm[0] = ComponentModel.createTailChain(new ComponentModel[]{
      standServoModel, standSegment, rightShiftSegment,
      femurServoModel, femurSegment,
      femurRightAngleServoModel,
      tibiaSegment, tibiaServoModel, tibiaOffsetSegment, tibiaUpShiftSegment,
      tibiaRightAngleServoModel,
      gripperMountSegment,
      wristServoXYModel, wristSegment1,
      wristServoXZModel, wristSegment2,
      wristServoYZModel, wristSegment3,
      gripper.getGripperModel()});
    
    // 2) body instance
    init(new BodyModel(new double[][]{{ 0,0, 0, 0, 0, 0 }}, arm),
         new int[][] { // 90-degree servos
                       {1,0}, {1,1},
                       {1,2}, {1,3},
                       {1,4} },
         wristServoXYModel);
    
    // 3) (3a) Servo components reflect what the user has defined in the model
    wristServoXY = getServo(5);
    // These wrist fields stay null until they are set here, after init; canWristReach and
    // privateMoveWristTo dereference them, so a move before create() finishes would throw.
    wristServoXZ = getServo(6);
    wristServoYZ = getServo(7);

    // 4) Implement the physical manipulator, i.e. an inverse kinematics
    if (Skills.maninvkin)
      {
      // IK_METHOD 3 selects the iterative solver, and 1 or 4 selects the Jacobian one; any other
      // value throws from create after init has already run. Without the maninvkin skill no solver
      // is set, and inherited moves throw UnsupportedOperationException until
      // defineInverseKinematics supplies one.
      if (3==IK_METHOD)
        defineInverseKinematics(new InverseKinematicsIterative(getRobot(), directModelKinematics()));
      else if (1==IK_METHOD || 4==IK_METHOD)
        defineInverseKinematics(new InverseKinematicsJacobian(directModelKinematics()));
      else
        throw new IllegalArgumentException("Unsupported inverse kinematics method #"+IK_METHOD);
      }
            
    // DEBUG dump
    dumpConfiguration();
    }    
  
  @Override
  public String getDescription()
    {
    // defineInverseKinematics prints this text when a solver is installed during create().
    return "Redundant arm with 5DOF + wrist";
    }


  }
