package kin.invkin.downhill;

import java.util.Arrays;

import basics.math.Matrix;

import kin.dyn.ActuatorComponent;
import kin.dyn.JointConfiguration;
import kin.execmodels.DirectKinematics;
import kin.execmodels.ManipulatorModel;

import robotinterface.invkin.InverseKinematics;
import robotinterface.invkin.MotorConfiguration;

/**
 * Inverse kinematics by the downhill simplex (Nelder-Mead): it searches the joint values, within
 * their ranges, that bring the model's wrist to the point, starting from the current values.
 */
public class InverseKinematicsIterative implements InverseKinematics
  {
  /**
   * Decimal places to which the closed chains of the model are solved for each trial.
   */
  private static final int MODEL_ACCURACY = 9;
  private static final int MAX_EVALUATIONS = 20000;

  protected final ManipulatorModel robot;
  protected final DirectKinematics kinematics;

  public InverseKinematicsIterative(ManipulatorModel robot, DirectKinematics kinematics)
    {
    this.robot = robot;
    this.kinematics = kinematics;
    }

  @Override
  public MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy)
    {
    return search(xyz, accuracy, kinematics.currentValues(), -1);
    }

  /**
   * Searches from the start values; the joint at index fixed (none if -1) keeps its start value.
   * @throws IllegalArgumentException if no joint values within range bring the wrist there.
   */
  protected MotorConfiguration search(double[] xyz, int accuracy, double[] start, int fixed)
    {
    ActuatorComponent[] joints = kinematics.getJoints();
    double tolerance = Math.pow(10, -accuracy);
    int[] free = new int[joints.length - (fixed < 0 ? 0 : 1)];
    for (int i = 0, k = 0; i < joints.length; i++)
      if (i != fixed)
        free[k++] = i;
    int n = free.length;
    double[][] simplex = new double[n + 1][];
    double[] costs = new double[n + 1];
    double[] best = start.clone();
    double bestCost = cost(best, xyz);
    int evaluations = 0;
    // Restarts around the best point while they bring the wrist nearer
    for (double previous = Double.POSITIVE_INFINITY; previous - bestCost >= tolerance && bestCost >= tolerance
                                                     && evaluations < MAX_EVALUATIONS; )
      {
      previous = bestCost;
      // A new simplex around the best point, each edge a tenth of the joint's range
      for (int v = 0; v <= n; v++)
        {
        simplex[v] = best.clone();
        if (v > 0)
          {
          ActuatorComponent joint = joints[free[v - 1]];
          double edge = (joint.getModel().max - joint.getModel().min) / 10;
          simplex[v][free[v - 1]] += best[free[v - 1]] + edge > joint.getModel().max ? -edge : edge;
          }
        costs[v] = cost(simplex[v], xyz);
        }
      while (evaluations < MAX_EVALUATIONS)
        {
        sort(simplex, costs);
        if (costs[0] < tolerance || costs[n] - costs[0] < tolerance / 10)
          break;
        double[] centroid = new double[joints.length];
        for (int v = 0; v < n; v++)
          for (int i = 0; i < joints.length; i++)
            centroid[i] += simplex[v][i] / n;
        double[] reflected = towards(centroid, simplex[n], -1);
        double reflectedCost = cost(reflected, xyz);
        evaluations++;
        if (reflectedCost < costs[0])
          {
          double[] expanded = towards(centroid, simplex[n], -2);
          double expandedCost = cost(expanded, xyz);
          evaluations++;
          boolean expand = expandedCost < reflectedCost;
          simplex[n] = expand ? expanded : reflected;
          costs[n] = expand ? expandedCost : reflectedCost;
          }
        else if (reflectedCost < costs[n - 1])
          {
          simplex[n] = reflected;
          costs[n] = reflectedCost;
          }
        else
          {
          double[] contracted = towards(centroid, simplex[n], 0.5);
          double contractedCost = cost(contracted, xyz);
          evaluations++;
          if (contractedCost < costs[n])
            {
            simplex[n] = contracted;
            costs[n] = contractedCost;
            }
          else
            for (int v = 1; v <= n; v++)
              {
              simplex[v] = towards(simplex[0], simplex[v], 0.5);
              costs[v] = cost(simplex[v], xyz);
              evaluations++;
              }
          }
        }
      sort(simplex, costs);
      if (costs[0] < bestCost)
        {
        best = simplex[0];
        bestCost = costs[0];
        }
      }
    if (bestCost >= tolerance)
      throw new IllegalArgumentException("Out of reach: the wrist comes no nearer than " + bestCost + " to "
                                         + Arrays.toString(xyz));
    return new JointConfiguration(joints, best);
    }

  /**
   * The point from a toward b by the factor (negative: away from b).
   */
  private double[] towards(double[] a, double[] b, double factor)
    {
    double[] point = new double[a.length];
    for (int i = 0; i < a.length; i++)
      point[i] = a[i] + factor * (b[i] - a[i]);
    return point;
    }

  /**
   * The distance of the model's wrist from the point; infinite outside the joints' ranges, so
   * that the simplex keeps its shape at a bound, and where the chains do not close.
   */
  private double cost(double[] values, double[] xyz)
    {
    ActuatorComponent[] joints = kinematics.getJoints();
    for (int i = 0; i < joints.length; i++)
      if (!joints[i].supported(values[i]))
        return Double.POSITIVE_INFINITY;
    try
      {
      return Matrix.distance(kinematics.rotoTranslationForJoints(values, MODEL_ACCURACY).getTranslation(), xyz);
      }
    catch (IllegalStateException exc)
      {
      return Double.POSITIVE_INFINITY;
      }
    }

  private static void sort(double[][] simplex, double[] costs)
    {
    for (int v = 1; v < costs.length; v++)
      for (int w = v; w > 0 && costs[w] < costs[w - 1]; w--)
        {
        double cost = costs[w]; costs[w] = costs[w - 1]; costs[w - 1] = cost;
        double[] point = simplex[w]; simplex[w] = simplex[w - 1]; simplex[w - 1] = point;
        }
    }

  @Override
  public String getIKDescription()
    {
    return "downhill simplex";
    }
  }
