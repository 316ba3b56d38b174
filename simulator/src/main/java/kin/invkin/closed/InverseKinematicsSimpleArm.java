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
    double reach = Math.hypot(xyz[0], xyz[1]);
    double height = xyz[2] - standHeight;
    // Law of cosines; NaN (out of reach) fails the range check of the configuration
    double tibia = -Math.acos((reach * reach + height * height - femurLength * femurLength - tibiaLength * tibiaLength)
                              / (2 * femurLength * tibiaLength));
    double femur = Math.atan2(height, reach)
                   - Math.atan2(tibiaLength * Math.sin(tibia), femurLength + tibiaLength * Math.cos(tibia));
    return new JointConfiguration(joints, new double[]{Math.atan2(-xyz[1], xyz[0]), femur, tibia});
    }

  @Override
  public String getIKDescription()
    {
    return "closed form for the simple arm";
    }
  }
