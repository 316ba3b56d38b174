package kin.model;

/**
 * A rigid segment: the translation (x, y, z), then the rotation Rx(rx) Ry(ry) Rz(rz).
 */
public class SegmentModel extends ComponentModel
  {
  private final RotoTranslation transform;

  public SegmentModel(double x, double y, double z, double rx, double ry, double rz)
    {
    transform = RotoTranslation.of(x, y, z, rx, ry, rz);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    return transform;
    }
  }
