package manipulators;

import basics.math.Matrix;

import kin.dyn.ServoComponent;
import kin.execmodels.ManipulatorModel;
import kin.model.SegmentModel;
import kin.model.ServoModel;

import platform.Syslog;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;
import robotinterface.manipulator.ManipulatorResult;

/**
 * A 3DOF wrist.
 * Assumes that the wrist axes intersect at a single point.
 * Inverse kinematics for moveWristTo() is not implemented and must
 * be provided by a manipulator-specific extension.
 */
public abstract class ManipulatorWith3DOFGripper extends ManipulatorModel
  {
  // --------------------------------------- Constants  
    
  private final static double GRIPPER_SERVO_SPEED    = 30/180.0*Math.PI;
  /**
   * The flexible range runs from 0 up to the default 30 degrees (about 0.524 rad), so the timed
   * moves in privateMoveWristTo may slow a wrist servo below its default speed.
   */
  private final static boolean GRIPPER_SERVO_FLEXIBLE_SPEED      = true;
  private final static double GRIPPER_SERVO_MIN_FLEXIBLE_SPEED   = 0.0/180.0*Math.PI;
  private final static double GRIPPER_SERVO_MAX_FLEXIBLE_SPEED   = 30/180.0*Math.PI;
    
  //---------------------------------------- Variables
  protected ServoComponent wristServoXY;
  protected ServoComponent wristServoXZ;
  protected ServoComponent wristServoYZ;
  
  // Component models
  protected ServoModel wristServoXYModel;
  protected ServoModel wristServoXZModel;
  protected ServoModel wristServoYZModel;
  
  protected SegmentModel wristSegment1;
  protected SegmentModel wristSegment2;
  protected SegmentModel wristSegment3;
  
  /**
   * Set only through defineInverseKinematics, which rejects null. Once set, it stays non-null, and
   * every wrist move and reach check passes through checkInvKin first.
   */
  private InverseKinematics invKin;

  //---------------------------------------
  /**
   * Verifies that there is an inverse kinematics solver, otherwise we cannot move the wrist.
   */
  private void checkInvKin() throws UnsupportedOperationException
    {
    if (invKin != null) return;
    throw new UnsupportedOperationException("This manipulator does not provide an inverse kinematics instance, either enable Skill +maninvkin or pass an instance by defineInverseKinematics(...)");
    }
  

  /**
   * Create wrist servos for a gripper.
   * Call this method first in your implementation of create(...).
   */
  protected void createGripperServos(final int GRIPPER_SERVO_XY, final int GRIPPER_SERVO_XZ, final int GRIPPER_SERVO_YZ)
    {
    // 3-DOF Gripper
    wristServoXYModel = new ServoModel(-90/180.0*Math.PI, 90/180.0*Math.PI, 0,
                                         GRIPPER_SERVO_SPEED,
                                         GRIPPER_SERVO_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MIN_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MAX_FLEXIBLE_SPEED);
    wristServoXYModel.setServoID(GRIPPER_SERVO_XY);
    wristServoXYModel.setDescription("Wrist-Servo (XY)");
    // All three wrist segments have zeros in the first three arguments, the slot that carries
    // STAND_HEIGHT or FEMUR_LENGTH in the arm segments. Only rotations separate the wrist axes,
    // which matches the single-intersection-point assumption.
    wristSegment1 = new SegmentModel(0,0,0,Math.PI/2,0,0);
        
    wristServoXZModel = new ServoModel(-90/180.0*Math.PI, 90/180.0*Math.PI, 0,
                                         GRIPPER_SERVO_SPEED,
                                         GRIPPER_SERVO_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MIN_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MAX_FLEXIBLE_SPEED);
    wristServoXZModel.setServoID(GRIPPER_SERVO_XZ);
    wristServoXZModel.setDescription("Wrist-Servo (XZ)");
    wristSegment2 = new SegmentModel(0,0,0,0,Math.PI/2,0);

    // The YZ servo gets a full ±180 degree range, while XY and XZ get only ±90. canWristReach
    // tests each computed wrist angle against its own servo.
    wristServoYZModel = new ServoModel(-180/180.0*Math.PI, 180/180.0*Math.PI, 0,
                                         GRIPPER_SERVO_SPEED,
                                         GRIPPER_SERVO_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MIN_FLEXIBLE_SPEED,
                                         GRIPPER_SERVO_MAX_FLEXIBLE_SPEED);
    wristServoYZModel.setServoID(GRIPPER_SERVO_YZ);
    wristServoYZModel.setDescription("Wrist-Servo (YZ)");
    wristSegment3 = new SegmentModel(0,0,0,-Math.PI/2,0,Math.PI/2);
    }

  /**
   * This method allows for overwriting inverse kinematics at runtime.
   * In reality you will subclass this manipulator and in your create(...) method call this
   * message to define a different inverse kinematics.
   * Needed if "+maninvkin" is not enabled; null is not allowed as value.
   */
  public void defineInverseKinematics(InverseKinematics inverseKinematics)
    {
    if (null==inverseKinematics)
      throw new IllegalArgumentException("inverseKinematics may not be null");
    invKin = inverseKinematics;
    Syslog.println("SIM> Inverses Kinematics passed to '"+getDescription()+"': "+invKin.getIKDescription());
    }
    
  /**
   * Returns the current wrist position (this is the midpoint of the wrist axes).
   */
  public double[] currentWristPosition()
    {
    // Because the wrist axes meet in one point, the first wrist servo's position stands for the
    // whole wrist. Mode 2 of privateMoveWristTo measures travel distance from here.
    return wristServoXY.getPositionBodylocal();
    }
    
  /**
   * Computes the inverse kinematics for the wrist.
   * @param x New wrist x position
   * @param y New wrist y position
   * @param z New wrist z position
   * @return Motor settings for the whole body chain.
   * @throws Exception if inverse kinematics fails
   */
  private MotorConfiguration inverseKinematicsWrist(double x, double y, double z)
    {
    checkInvKin();
    // Throws UnsupportedOperationException without a solver, and the solver may also throw for
    // unreachable points. Both callers catch any exception here.
    return invKin.motorSettingsForPos(new double[]{x,y,z}, 2);  
    }
    
  /**
   * Computes the required settings for the wrist after inverse kinematics for arm joints have been calculated.
   * Result is an offset relative to the current gripper axes.
   * Note that this method is only implemented for a 3D wrist.
   * @param currentRotationMatrix The current rotation of the gripper in matrix form
   * @param newXAngle Wrist rotation (global): around x axis (roll).
   * @param newYAngle Wrist rotation (global): around y axis (pitch).
   * @param newZAngle Wrist rotation (global): around z axis (yaw).
   * @return wristAngles[]
   */
  private double[] computeWristAngles(double[][] currentRotationMatrix, double newXAngle, double newYAngle, double newZAngle)
   {
   // Target orientation for the gripper
   double rotOz = -newZAngle;
   // The yaw angle is negated before it goes into the matrix, while roll and pitch are passed
   // unchanged.
   double[][] desiredRotationMatrix = Matrix.rotationMatrix3DReverse(Math.sin(newXAngle), Math.cos(newXAngle),
                                                                     Math.sin(newYAngle), Math.cos(newYAngle),
                                                                     Math.sin(rotOz), Math.cos(rotOz));
   // Determine difference between current gripper and the target orientation                                                                   
   double[][] r4 = Matrix.multiply(Matrix.transpone(currentRotationMatrix), desiredRotationMatrix);

   // => to account for our "unusual" angles, later we must do 2 adjustments after calculating values:
   //     (i) The servo for YZ has differently defined angles
   //     (ii) The orientation of the servo for YZ must be flipped, i.e. its angle has its sign changed.

   // Gripper angle(Y-Z-Gripper) = MI(R4)
   double[] mi = Matrix.eulerAnglesReverse(r4);

   // Reorders the Euler angles into servo order XY, XZ, YZ and negates the last one for the
   // flipped YZ servo (adjustment ii).
   return new double[]{  mi[2],  mi[1], -mi[0] };
   }
    
  /**
   * NaN means "do not rotate" and must be all-or-nothing. For example, (NaN, 0.3, 0.1) throws,
   * while (NaN, NaN, NaN) requests a position-only move. This lets later code test a single angle
   * for NaN.
   */
  public void checkAngIntegrity(double newXYAngle, double newXZAngle, double newYZAngle)
    {
    int angs = 0;
    if (Double.isNaN(newXYAngle)) angs++;
    if (Double.isNaN(newXZAngle)) angs++;
    if (Double.isNaN(newYZAngle)) angs++;
    if (0!=angs  && 3!=angs)
      throw new IllegalArgumentException("Either none or all of the gripper angles may be NaN");
    }

  /**
   * Returns false instead of throwing when arm IK fails, including when no solver is defined. Only
   * mixed NaN angles throw, because that check runs before the try.
   */
  public boolean canWristReach(double x, double y, double z, double newXYAngle, double newXZAngle, double newYZAngle)
    {
    checkAngIntegrity(newXYAngle, newXZAngle, newYZAngle);
    MotorConfiguration mcArm = null;             
    try
      {
      mcArm = inverseKinematicsWrist(x, y, z);
      }
    catch (Exception exc)
      {
      return false;
      }
    // Compute current gripper rotation ("CP")
    double[][] cp = directKinematics()
     .rotoTranslationForJoints(mcArm.values(), 2)
     .getRotationMatrix();
    // Testing only the XY angle is enough, since checkAngIntegrity guaranteed all or none are NaN.
    if (!Double.isNaN(newXYAngle))
      {
      // Check inverse kinematics for the wrist
      double[] mcWrist = computeWristAngles(cp, newXYAngle, newXZAngle, newYZAngle);

      // TODO: There is a fuzz here, the configuration should be changed
      // to the matching side if possible, this is not verified yet.
      
      if (!wristServoXY.supportedServoAngle(mcWrist[0]) ||
          !wristServoXZ.supportedServoAngle(mcWrist[1]) ||
          !wristServoYZ.supportedServoAngle(mcWrist[2]))
        {
        return false;
        }
      }
    // A position-only request counts as reachable as soon as arm IK succeeds.
    return true;  
    }

  /**
   * Requests that the wrist is moved to a new position (= position of the centerpoint of the wrist).
   * @param x New wrist x position
   * @param y New wrist y position
   * @param z New wrist z position
   * @param newXYAngle Wrist rotation (global): around x axis (roll).
   * Ignored if NaN, then no rotation is performed.
   * @param newXZAngle Wrist rotation (global): around y axis (pitch).
   * Ignored if NaN, then no rotation is performed.
   * @param newYZAngle Wrist rotation (global): around z axis (yaw).
   * Ignored if NaN, then no rotation is performed.
   * @param speedIndicator Execution speed method: 0 (default speeds), 1 (relative speed) or 2 (absolute and relative speed).
   * @param absSpeed Speed for the wrist position (mm/s), used if speedIndicator is 2.
   * @param relSpeed Relative speed (0.01<=speed<=1). Ignored if speedIndicator is 0.
   * @return A ManipulatorResult instance, success can be checked via ManipulatorResult.isOK().
   */
  protected ManipulatorResult privateMoveWristTo(double x, double y, double z,
                                 double newXYAngle, double newXZAngle, double newYZAngle,
                                 int speedIndicator,
                                 double absSpeed, // speed for wrist position (mm/s)
                                 double relSpeed)
    {
    // Runs outside the try blocks, so mixed NaN angles propagate as an exception rather than
    // becoming a ManipulatorResult.
    checkAngIntegrity(newXYAngle, newXZAngle, newYZAngle);
    MotorConfiguration mcArm = null;
    try
      {
      mcArm = inverseKinematicsWrist(x, y, z);
      }
    catch(Exception exc)
      {
      // Code 2: arm inverse kinematics failed or no solver exists. No servo target has been set
      // yet.
      lastManipulatorResult =  new ManipulatorResult(2, exc.toString(), exc);
      return lastManipulatorResult;
      }
    // Compute current gripper rotation ("CP")
    double[][] cp = directKinematics()
     .rotoTranslationForJoints(mcArm.values(), 2)
     .getRotationMatrix();
     
    double[] mcWrist = null;

    try
      {
      // Tests XZ where canWristReach tests XY. This is equivalent because of the all-or-none rule.
      // A null mcWrist means only the arm moves.
      if (!Double.isNaN(newXZAngle))
        {
        // Check for inverse kinematics for the wrist
        mcWrist = computeWristAngles(cp, newXYAngle, newXZAngle, newYZAngle);
        // Checked before any target is set, so a wrist out of range leaves the arm untouched too
        if (!wristServoXY.supportedServoAngle(mcWrist[0]) ||
            !wristServoXZ.supportedServoAngle(mcWrist[1]) ||
            !wristServoYZ.supportedServoAngle(mcWrist[2]))
          throw new IllegalArgumentException("The wrist cannot take the angles "+mcWrist[0]+", "+mcWrist[1]+", "+mcWrist[2]);
        }

      // Mode 0: all servos run at default speeds, so arm and wrist are not synchronized and may
      // finish at different times.
      if (0 == speedIndicator)
        {
        // Compute movement time for arm
        mcArm.setTargetValues();
     
        // If wrist angles, assign them
        if (null!=mcWrist)
          {
          wristServoXY.setDefaultServoSpeed();
          wristServoXY.setTargetAngle(mcWrist[0]);
          
          wristServoXZ.setDefaultServoSpeed();
          wristServoXZ.setTargetAngle(mcWrist[1]);
          
          wristServoYZ.setDefaultServoSpeed();
          wristServoYZ.setTargetAngle(mcWrist[2]);
          }
        }
      else if (1 == speedIndicator)
        {
        // Precondition: relSpeed
        if (Double.isNaN(relSpeed))
          throw new IllegalArgumentException("for speedIndicator==1 the parameter relativeSpeed may not be NaN");
        // relSpeed must lie in 0.01..1 inclusive. It is checked before any target is assigned, so
        // a rejected value leaves the servos untouched.
        if (relSpeed<0.01)
          throw new IllegalArgumentException("Relative speed "+relSpeed+" is too low");
        if (relSpeed>1)
          throw new IllegalArgumentException("Relative speed "+relSpeed+" is too high");
           
        double wristMax = 0;
        if (null!=mcWrist)
          {
          // Each wrist time is stretched by the relative speed. For example, 2 s at default speed
          // with relSpeed 0.5 gives 4 s. The slowest of the three becomes wristMax, which stays 0
          // when there is no rotation.
          double xySecs = wristServoXY.secondsToTarget(mcWrist[0], 2) / relSpeed;
          double xzSecs = wristServoXZ.secondsToTarget(mcWrist[1], 2) / relSpeed;
          double yzSecs = wristServoYZ.secondsToTarget(mcWrist[2], 2) / relSpeed;
          wristMax = Math.max(Math.max(xySecs, xzSecs), yzSecs);
          }

        // wristMax is handed to the arm so its timing can include the wrist. The returned duration
        // is then shared by all three wrist servos.
        double seconds = mcArm.setTargetValues(relSpeed, wristMax, false);
        if (null!=mcWrist)
          {
          // Speed is the angle still to travel divided by the common duration, so the wrist
          // arrives with the arm. For example, 0.6 rad over 3 s gives 0.2 rad/s. A servo already
          // at its target gets speed 0.
          double xySpeed = Math.abs( (mcWrist[0]-wristServoXY.getCurrentServoAngle()) / seconds);
          wristServoXY.setServoSpeed(xySpeed, false);
          wristServoXY.setTargetAngle(mcWrist[0]);
          
          double xzSpeed = Math.abs( (mcWrist[1]-wristServoXZ.getCurrentServoAngle()) / seconds);
          wristServoXZ.setServoSpeed(xzSpeed, false);
          wristServoXZ.setTargetAngle(mcWrist[1]);
          
          double yzSpeed = Math.abs( (mcWrist[2]-wristServoYZ.getCurrentServoAngle()) / seconds);
          wristServoYZ.setServoSpeed(yzSpeed, false);
          wristServoYZ.setTargetAngle(mcWrist[2]);
          }
        }
      else if (2 == speedIndicator)
        {
        // Precondition: absSpeed and relSpeed
        if (Double.isNaN(relSpeed))
          throw new IllegalArgumentException("for speedIndicator==2 the parameter relativeSpeed may not be NaN");
        if (Double.isNaN(absSpeed))
          throw new IllegalArgumentException("for speedIndicator==2 the parameter absoluteSpeed may not be NaN");
        // Mode 2 accepts absSpeed of at least 0.1 mm/s and relSpeed in 0.01..1. All checks run
        // before any target is set.
        if (absSpeed<0.1)
          throw new IllegalArgumentException("Absolute speed "+absSpeed+"mm/s is too low");
        if (relSpeed<0.01)
          throw new IllegalArgumentException("Relative speed "+relSpeed+" is too low");
        // TODO: is the limit 1.0 correct here?
        if (relSpeed>1)
          throw new IllegalArgumentException("Relative speed "+relSpeed+" is too high");
          
        // Wrist speed
        double wristMax = 0;
        if (null!=mcWrist)
          {
          double xySecs = wristServoXY.secondsToTarget(mcWrist[0], 2) / relSpeed;
          double xzSecs = wristServoXZ.secondsToTarget(mcWrist[1], 2) / relSpeed;
          double yzSecs = wristServoYZ.secondsToTarget(mcWrist[2], 2) / relSpeed;
          wristMax = Math.max(Math.max(xySecs, xzSecs), yzSecs);
          }

        // compute seconds for the complete gripper
        double seconds = Matrix.distance(currentWristPosition(), new double[]{x,y,z}) / absSpeed;
        if (wristMax>seconds)
          seconds = wristMax;
        
        // Assign target values for the arm, at no more than the relative speed
        seconds = mcArm.setTargetValues(relSpeed, seconds, false);

        // Assign target values for the gripper
        if (null!=mcWrist)
          {
          // Same per-servo speed rule as in mode 1, using the mode 2 duration.
          double xySpeed = Math.abs( (mcWrist[0]-wristServoXY.getCurrentServoAngle()) / seconds);
          wristServoXY.setServoSpeed(xySpeed, false);
          wristServoXY.setTargetAngle(mcWrist[0]);
          
          double xzSpeed = Math.abs( (mcWrist[1]-wristServoXZ.getCurrentServoAngle()) / seconds);
          wristServoXZ.setServoSpeed(xzSpeed, false);
          wristServoXZ.setTargetAngle(mcWrist[1]);
          
          double yzSpeed = Math.abs( (mcWrist[2]-wristServoYZ.getCurrentServoAngle()) / seconds);
          wristServoYZ.setServoSpeed(yzSpeed, false);
          wristServoYZ.setTargetAngle(mcWrist[2]);
          }
        }
      else 
        throw new IllegalArgumentException("Illegal speedIndicator="+speedIndicator);

      }
    catch (Exception exc)
      {
      // Code 3 covers speed validation, wrist angle computation and servo assignment.
      // Speeds and wrist angles are checked before any target is set, so a refused move leaves
      // every servo untouched.
      lastManipulatorResult = new ManipulatorResult(3, exc.toString(), exc);
      return lastManipulatorResult;
      }

    // Every return path stores its result in lastManipulatorResult before returning it. This
    // default instance is the success case.
    lastManipulatorResult = new ManipulatorResult();
    return lastManipulatorResult;
    }
 
  public InverseKinematics inverseKinematics()
    {
    // Throws rather than returning null when no solver was defined.
    checkInvKin();
    return invKin;
    }
  }
