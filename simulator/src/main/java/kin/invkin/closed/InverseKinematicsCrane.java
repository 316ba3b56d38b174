package kin.invkin.closed;

import kin.dyn.JointConfiguration;
import kin.dyn.LinearMotorComponent;
import kin.dyn.ServoComponent;
import kin.dyn.ActuatorComponent;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Closed-form inverse kinematics of the crane: the stand servo turns toward the point, the femur
 * motor reaches out horizontally from the stem's top and the tibia motor hangs down from there.
 */
public class InverseKinematicsCrane implements InverseKinematics
  {
  private final ActuatorComponent[] joints;
  private final double standHeight;

  /**
   * @param robot Not needed: the actuators are handed in.
   */
  public InverseKinematicsCrane(ManipulatorModel robot, ServoComponent standServo,
                                LinearMotorComponent femurMotor, LinearMotorComponent tibiaMotor, double standHeight)
    {
    joints = new ActuatorComponent[]{standServo, femurMotor, tibiaMotor};
    this.standHeight = standHeight;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    return new JointConfiguration(joints, new double[]{
      Math.atan2(-xyz[1], xyz[0]), Math.hypot(xyz[0], xyz[1]), standHeight - xyz[2]});
    }

  @Override
  public String getIKDescription()
    {
    return "closed form for the crane";
    }
  }
