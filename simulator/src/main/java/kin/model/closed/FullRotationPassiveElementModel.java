package kin.model.closed;

import kin.model.RotoTranslation;

/**
 * A ball joint: it turns the frame by Rz(a) Ry(b).
 */
public class FullRotationPassiveElementModel extends PassiveElementModel
  {
  public FullRotationPassiveElementModel(double a, double b)
    {
    super(a, b);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    return RotoTranslation.of(0, 0, 0, 0, 0, values()[0]).multiply(RotoTranslation.of(0, 0, 0, 0, values()[1], 0));
    }
  }
