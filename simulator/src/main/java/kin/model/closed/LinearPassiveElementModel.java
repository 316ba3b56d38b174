package kin.model.closed;

import kin.model.RotoTranslation;

/**
 * A free slide: it moves the frame by (length, 0, 0).
 */
public class LinearPassiveElementModel extends PassiveElementModel
  {
  public LinearPassiveElementModel(double length)
    {
    super(length);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    return RotoTranslation.of(values()[0], 0, 0, 0, 0, 0);
    }
  }
