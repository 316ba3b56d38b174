package kin.invkin.closed;

import kin.dyn.ActuatorComponent;
import kin.dyn.JointConfiguration;
import kin.dyn.LinearMotorComponent;
import kin.dyn.ServoComponent;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Closed-form inverse kinematics of a stand servo, a femur servo that tilts the arm from the
 * stand's top and a tibia motor that extends it to the wrist.
 */
public class InverseKinematicsSimpleArmLinear implements InverseKinematics
  {
  private final ActuatorComponent[] joints;
  private final double standHeight;

  /**
   * @param robot Not needed: the actuators are handed in.
   */
  public InverseKinematicsSimpleArmLinear(ManipulatorModel robot, ServoComponent standServo, ServoComponent femurServo,
                                          LinearMotorComponent tibiaMotor, double standHeight)
    {
    joints = new ActuatorComponent[]{standServo, femurServo, tibiaMotor};
    this.standHeight = standHeight;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    double reach = Math.hypot(xyz[0], xyz[1]);
    double height = xyz[2] - standHeight;
    return new JointConfiguration(joints, new double[]{
      Math.atan2(-xyz[1], xyz[0]), Math.atan2(height, reach), Math.hypot(reach, height)});
    }

  @Override
  public String getIKDescription()
    {
    return "closed form for the simple arm with a linear tibia";
    }
  }
