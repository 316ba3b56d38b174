package kin.invkin.closed;

import kin.dyn.ActuatorComponent;
import kin.dyn.JointConfiguration;
import kin.dyn.ServoComponent;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Closed-form inverse kinematics of a stand servo with a two-link arm on top of the stand: the
 * femur's elevation and the tibia's angle to the femur, bent downward.
 */
public class InverseKinematicsSimpleArm implements InverseKinematics
  {
  private final ActuatorComponent[] joints;
  private final double standHeight;
  private final double femurLength;
  private final double tibiaLength;

  /**
   * @param robot Not needed: the actuators are handed in.
   */
  public InverseKinematicsSimpleArm(ManipulatorModel robot, ServoComponent standServo, ServoComponent femurServo,
                                    ServoComponent tibiaServo, double standHeight, double femurLength, double tibiaLength)
    {
    joints = new ActuatorComponent[]{standServo, femurServo, tibiaServo};
    this.standHeight = standHeight;
    this.femurLength = femurLength;
    this.tibiaLength = tibiaLength;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    double[] angles = elevationAndBend(Math.hypot(xyz[0], xyz[1]), xyz[2] - standHeight, femurLength, tibiaLength);
    // NaN (out of reach) fails the range check of the configuration; the tibia servo bends downward
    return new JointConfiguration(joints, new double[]{Math.atan2(-xyz[1], xyz[0]), angles[0], -angles[1]});
    }

  /**
   * Law of cosines for a two-link arm and a point reach out from and height above the femur's
   * pivot: the femur's elevation, then the tibia's angle to the femur, bent downward. NaN where
   * the point is out of reach.
   */
  static double[] elevationAndBend(double reach, double height, double femurLength, double tibiaLength)
    {
    double bend = Math.acos((reach * reach + height * height - femurLength * femurLength - tibiaLength * tibiaLength)
                            / (2 * femurLength * tibiaLength));
    double elevation = Math.atan2(height, reach)
                       + Math.atan2(tibiaLength * Math.sin(bend), femurLength + tibiaLength * Math.cos(bend));
    return new double[]{elevation, bend};
    }

  @Override
  public String getIKDescription()
    {
    return "closed form for the simple arm";
    }
  }
