package kin.model;

/**
 * Splits a tree into branches: branch i starts rotated by Rx(r[3i]) Ry(r[3i+1]) Rz(r[3i+2]).
 */
public class TConnectorModel extends ComponentModel
  {
  private final double[] rotations;

  public TConnectorModel(double[] rotations)
    {
    this.rotations = rotations;
    }

  public void setTailSideComponents(ComponentModel[] branches)
    {
    setTails(branches);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    return RotoTranslation.of(0, 0, 0, rotations[3 * branch], rotations[3 * branch + 1], rotations[3 * branch + 2]);
    }
  }
