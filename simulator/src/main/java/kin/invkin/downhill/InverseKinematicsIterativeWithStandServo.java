package kin.invkin.downhill;

import java.util.Arrays;

import kin.dyn.ServoComponent;
import kin.execmodels.DirectKinematics;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.MotorConfiguration;

/**
 * Downhill simplex for an arm that stands on a servo turning about the vertical axis: the stand
 * servo turns toward the point in closed form, and the simplex searches the other joints.
 */
public class InverseKinematicsIterativeWithStandServo extends InverseKinematicsIterative
  {
  private final int standServoID;

  public InverseKinematicsIterativeWithStandServo(ManipulatorModel robot, int standServoID, DirectKinematics kinematics)
    {
    super(robot, kinematics);
    this.standServoID = standServoID;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    ServoComponent standServo = robot.getServo(standServoID);
    int stand = Arrays.asList(kinematics.getJoints()).indexOf(standServo);
    double[] start = kinematics.currentValues();
    // At angle 0 the arm reaches along x; a servo angle t turns it toward (cos t, -sin t)
    start[stand] = Math.atan2(-xyz[1], xyz[0]);
    if (!standServo.supportedServoAngle(start[stand]))
      throw new IllegalArgumentException("Out of reach: " + standServo + " would need " + start[stand]);
    return search(xyz, accuracy, start, stand);
    }

  @Override
  public String getIKDescription()
    {
    return "downhill simplex with the stand servo in closed form";
    }
  }
