package kin.model.closed;

import kin.model.RotoTranslation;

/**
 * A hinge: it turns the frame by Rz(angle).
 */
public class AxisRotationPassiveElementModel extends PassiveElementModel
  {
  public AxisRotationPassiveElementModel(double angle)
    {
    super(angle);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    return RotoTranslation.of(0, 0, 0, 0, 0, values()[0]);
    }
  }
