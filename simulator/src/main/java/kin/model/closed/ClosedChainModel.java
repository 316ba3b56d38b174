package kin.model.closed;

import java.util.Collection;

import kin.model.BodyModel;

/**
 * Ties the end points of two or three legs together. It hands itself to its body, which keeps
 * the chain closed.
 */
public class ClosedChainModel
  {
  private final ClosedLegModel[] legs;

  public ClosedChainModel(BodyModel body, ClosedLegModel... legs)
    {
    this.legs = legs;
    body.addClosedChain(this);
    }

  /**
   * Adds the passive elements on the legs' paths.
   */
  public void collectPassives(Collection<PassiveElementModel> passives)
    {
    for (ClosedLegModel leg : legs)
      passives.addAll(leg.passives());
    }

  /**
   * The offsets of the end points of the other legs from that of the first: all zero when closed.
   */
  public double[] residuals()
    {
    double[] first = legs[0].endPoint();
    double[] residuals = new double[3 * (legs.length - 1)];
    for (int leg = 1; leg < legs.length; leg++)
      {
      double[] end = legs[leg].endPoint();
      for (int k = 0; k < 3; k++)
        residuals[3 * (leg - 1) + k] = end[k] - first[k];
      }
    return residuals;
    }
  }
