package kin.invkin.jacobian;

import java.util.Arrays;
import java.util.function.Function;

import basics.math.DampedLeastSquares;

import kin.dyn.ActuatorComponent;
import kin.dyn.JointConfiguration;
import kin.execmodels.DirectKinematics;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Inverse kinematics by damped least squares on a numeric Jacobian of the model kinematics, from
 * the current joint values and within their ranges. A redundant arm takes the least change of
 * joints.
 */
public class InverseKinematicsJacobian implements InverseKinematics
  {
  /**
   * Decimal places to which the closed chains of the model are solved for each trial.
   */
  private static final int MODEL_ACCURACY = 9;

  private final DirectKinematics kinematics;

  public InverseKinematicsJacobian(DirectKinematics kinematics)
    {
    this.kinematics = kinematics;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    ActuatorComponent[] joints = kinematics.getJoints();
    double[] min = new double[joints.length];
    double[] max = new double[joints.length];
    for (int i = 0; i < joints.length; i++)
      {
      min[i] = joints[i].getModel().min;
      max[i] = joints[i].getModel().max;
      }
    Function<double[], double[]> offset = values ->
      {
      double[] wrist = kinematics.rotoTranslationForJoints(values, MODEL_ACCURACY).getTranslation();
      for (int k = 0; k < 3; k++)
        wrist[k] -= xyz[k];
      return wrist;
      };
    double tolerance = Math.pow(10, -accuracy);
    double[] values = DampedLeastSquares.minimize(offset, kinematics.currentValues(), min, max, tolerance);
    double miss = DampedLeastSquares.norm(offset.apply(values));
    if (miss >= tolerance)
      throw new IllegalArgumentException("Out of reach: the wrist comes no nearer than " + miss + " to "
                                         + Arrays.toString(xyz));
    return new JointConfiguration(joints, values);
    }

  @Override
  public String getIKDescription()
    {
    return "damped least squares on the Jacobian";
    }
  }
