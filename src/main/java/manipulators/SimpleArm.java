/*
 * Builds the kinematic model of a three-servo arm (stand, femur and tibia) that carries the
 * inherited three-servo wrist and a gripper, all in one tail chain passed to init. The wrist
 * models come from createGripperServos before the chain is built, and the wrist servo components
 * are looked up only after init. When the maninvkin skill is on, IK_METHOD picks a solver. The
 * closed-form solver is given the same length constants the segments use, so the two must stay in
 * step.
 */
package manipulators;

import kin.execmodels.GripperModel;
import kin.invkin.closed.InverseKinematicsSimpleArm;
import kin.invkin.downhill.InverseKinematicsIterativeWithStandServo;
import kin.invkin.jacobian.InverseKinematicsJacobian;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;

import platform.Skills;

/**
 * A simple arm with 3 DOF and a 3DOF wrist.
 * The arm has no parallelogram, hence the implementation is simple.
 */
public class SimpleArm extends ManipulatorWith3DOFGripper
  {
  // --------------------------------------- Constants  
    
  private final static double SERVO_SPEED             = 20/180.0*Math.PI;
  private final static boolean SERVO_FLEXIBLE_SPEED      = true;
  private final static double SERVO_MIN_FLEXIBLE_SPEED   = 0.0/180.0*Math.PI;
  private final static double SERVO_MAX_FLEXIBLE_SPEED   = SERVO_SPEED;
  
  /**
   * These lengths feed both the stand, femur and tibia segments and the closed-form solver;
   * changing a segment without its constant would make the solver disagree with the model.
   */
  public final static double STAND_HEIGHT =       60;
  public final static double FEMUR_LENGTH       = 50;
  public final static double TIBIA_LENGTH       = 50;
  

  // --------------------------------------- Instance Fields
  
  // Component segments
  private ServoModel standServoModel;

  /**
   * Call with a non-null gripper; the arm servo IDs are 0 to 2 and the wrist IDs are 3 to 5.
   */
  public void create(GripperModel gripper)
    {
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
        
    final double femurMinAngle = 10/180.0*Math.PI;
    // The femur range is 10 to 170 degrees, with 45 degrees as the third value.
    final double femurMaxAngle = 170/180.0*Math.PI;
    ServoModel femurServoModel = new ServoModel(femurMinAngle, femurMaxAngle, 45/180.0*Math.PI, // for femurServo the direction is reversed!
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    femurServoModel.setServoID(1);
    femurServoModel.setDescription("Femur-Servo");
    SegmentModel femurSegment = new SegmentModel(FEMUR_LENGTH,0,0,0,0,0);
    // The tibia range is -135 to 0 degrees, with -90 degrees as the third value.
    ServoModel tibiaServoModel = new ServoModel(-135/180.0*Math.PI, 0/180.0*Math.PI, -90/180.0*Math.PI,
                                         SERVO_SPEED,
                                         SERVO_FLEXIBLE_SPEED,
                                         SERVO_MIN_FLEXIBLE_SPEED,
                                         SERVO_MAX_FLEXIBLE_SPEED);
    tibiaServoModel.setServoID(2);
    tibiaServoModel.setDescription("Tibia-Servo");
    SegmentModel tibiaSegment  = new SegmentModel(TIBIA_LENGTH,0,0,-Math.PI/2,0,0);     

    // Must precede the chain below, which lists the wrist models this call creates.
    createGripperServos(3, 4, 5);

    // 1) Segments for the arm
    arm[0] = ComponentModel.createTailChain(new ComponentModel[]{
      standServoModel, standSegment,
      femurServoModel, femurSegment,
      tibiaServoModel, tibiaSegment,
      wristServoXYModel, wristSegment1,
      wristServoXZModel, wristSegment2,
      wristServoYZModel, wristSegment3,
      gripper.getGripperModel()});
    
    // 2) body instance
    init(new BodyModel(new double[][]{{ 0,0, 0, 0, 0, 0 }}, arm),
         new int[][] { // no 90-degree servos
                       {1,0}, {1,1},
                       {1,2} },
         wristServoXYModel);
    
    // 3) (3a) Servo components reflect what the user has defined in the model
    wristServoXY = getServo(3);
    // Set only after init; the inherited reach and move methods use these wrist fields.
    wristServoXZ = getServo(4);
    wristServoYZ = getServo(5);

    // 4) Implement the physical manipulator, i.e. an inverse kinematics
    if (Skills.maninvkin)
      {
      // 3 selects the downhill solver, which is also passed the value 0; 1 or 2 selects the
      // closed-form solver built from servos 0 to 2; 4 selects the Jacobian one; any other value
      // throws after init has run.
      if (3==IK_METHOD)
        {
        // Implementation A: downhill simplex for 4DOF
        defineInverseKinematics(new InverseKinematicsIterativeWithStandServo(getRobot(), 0, directModelKinematics()));
        }
      else if (1==IK_METHOD || 2==IK_METHOD)
        {
        // Method B: closed-form solution for this arm
        defineInverseKinematics(new InverseKinematicsSimpleArm(getRobot(), 
                                   getServo(0),
                                   getServo(1),
                                   getServo(2), STAND_HEIGHT, FEMUR_LENGTH, TIBIA_LENGTH));
      }
      else if (4==IK_METHOD)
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
    // Printed by defineInverseKinematics when create installs a solver.
    return "Simple arm with 3DOF + wrist";
    }

  }
