package kin.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.DoubleStream;

import basics.math.DampedLeastSquares;

import kin.model.closed.ClosedChainModel;
import kin.model.closed.PassiveElementModel;

/**
 * A body: component trees, each with its head at a root pose (x, y, z, rx, ry, rz), and the
 * closed chains that tie legs of the trees together.
 */
public class BodyModel
  {
  private final RotoTranslation[] rootPoses;
  private final ComponentModel[] trees;
  private final List<ClosedChainModel> closedChains = new ArrayList<>();
  /**
   * The passive elements on the legs of all closed chains: the unknowns of the closure.
   */
  private final Set<PassiveElementModel> passives = new LinkedHashSet<>();

  public BodyModel(double[][] rootPoses, ComponentModel[] trees)
    {
    this.rootPoses = new RotoTranslation[rootPoses.length];
    for (int i = 0; i < rootPoses.length; i++)
      {
      double[] p = rootPoses[i];
      this.rootPoses[i] = RotoTranslation.of(p[0], p[1], p[2], p[3], p[4], p[5]);
      }
    this.trees = trees;
    update();
    }

  public void addClosedChain(ClosedChainModel chain)
    {
    closedChains.add(chain);
    chain.collectPassives(passives);
    }

  /**
   * All components, tree by tree, in tree order.
   */
  public List<ComponentModel> components()
    {
    List<ComponentModel> components = new ArrayList<>();
    for (ComponentModel tree : trees)
      tree.collect(components);
    return components;
    }

  /**
   * Places every component for the current values.
   */
  public void update()
    {
    for (int i = 0; i < trees.length; i++)
      trees[i].place(rootPoses[i]);
    }

  /**
   * The current values of the passive elements of all closed chains, in one array.
   */
  public double[] getPassiveValues()
    {
    return passives.stream().map(PassiveElementModel::values).flatMapToDouble(DoubleStream::of).toArray();
    }

  public void setPassiveValues(double[] values)
    {
    int k = 0;
    for (PassiveElementModel passive : passives)
      for (int i = 0; i < passive.values().length; i++)
        passive.values()[i] = values[k++];
    }

  /**
   * Solves all closed chains together: from their current values, the passive elements take the
   * values that put the end points of the legs of every chain in one point. Then places every
   * component.
   * @throws IllegalStateException if the chains do not close within 10^-accuracy.
   */
  public void closeChains(int accuracy)
    {
    update();
    if (closedChains.isEmpty())
      return;
    double tolerance = Math.pow(10, -accuracy);
    Function<double[], double[]> residuals = values ->
      {
      setPassiveValues(values);
      update();
      return residuals();
      };
    setPassiveValues(DampedLeastSquares.minimize(residuals, getPassiveValues(), null, null, tolerance));
    update();
    if (DampedLeastSquares.norm(residuals()) >= tolerance)
      throw new IllegalStateException("The closed chains cannot be closed");
    }

  private double[] residuals()
    {
    return closedChains.stream().map(ClosedChainModel::residuals).flatMapToDouble(DoubleStream::of).toArray();
    }
  }
