package kin.invkin.closed;

import kin.dyn.ActuatorComponent;
import kin.dyn.JointConfiguration;
import kin.dyn.LinearMotorComponent;
import kin.dyn.ServoComponent;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Closed-form inverse kinematics of a stand servo with a two-link arm whose joints are driven by
 * linear motors on cranks: the femur motor runs from the stand's foot to the femur's overhang,
 * the tibia motor from the femur's pivot to the tibia's overhang.
 */
public class InverseKinematicsSimpleArm2 implements InverseKinematics
  {
  private final ActuatorComponent[] joints;
  private final double standHeight;
  private final double femurLength;
  private final double femurOverhang;
  private final double tibiaLength;
  private final double tibiaOverhang;

  /**
   * @param robot Not needed: the actuators are handed in.
   */
  public InverseKinematicsSimpleArm2(ManipulatorModel robot, ServoComponent standServo,
                                     LinearMotorComponent femurMotor, LinearMotorComponent tibiaMotor,
                                     double standHeight, double femurLength, double femurOverhang,
                                     double tibiaLength, double tibiaOverhang)
    {
    joints = new ActuatorComponent[]{standServo, femurMotor, tibiaMotor};
    this.standHeight = standHeight;
    this.femurLength = femurLength;
    this.femurOverhang = femurOverhang;
    this.tibiaLength = tibiaLength;
    this.tibiaOverhang = tibiaOverhang;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    double[] angles = InverseKinematicsSimpleArm.elevationAndBend(Math.hypot(xyz[0], xyz[1]), xyz[2] - standHeight,
                                                                  femurLength, tibiaLength);
    // alpha: the femur's elevation; beta: the tibia's angle to the femur, bent downward
    double alpha = angles[0];
    double beta = angles[1];
    // Beyond its dead point (90 degrees) the femur crank's length would stand for 180 - alpha
    if (alpha > Math.PI / 2)
      throw new IllegalArgumentException("Out of reach: the femur would have to rise beyond 90 degrees");
    double femurMotor = Math.sqrt(standHeight * standHeight + femurOverhang * femurOverhang
                                  - 2 * standHeight * femurOverhang * Math.sin(alpha));
    double tibiaMotor = Math.sqrt(femurLength * femurLength + tibiaOverhang * tibiaOverhang
                                  - 2 * femurLength * tibiaOverhang * Math.cos(beta));
    return new JointConfiguration(joints, new double[]{Math.atan2(-xyz[1], xyz[0]), femurMotor, tibiaMotor});
    }

  @Override
  public String getIKDescription()
    {
    return "closed form for the simple arm with linear motor cranks";
    }
  }
