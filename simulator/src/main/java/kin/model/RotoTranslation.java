package kin.model;

import java.util.Locale;

import basics.math.Matrix;

/**
 * A frame in body coordinates, or the transform from one frame to the next: a rotation matrix,
 * whose columns are the frame's axes, and a translation, the frame's origin.
 */
public final class RotoTranslation
  {
  public static final RotoTranslation IDENTITY = of(0, 0, 0, 0, 0, 0);

  private final double[][] rotation;
  private final double[] translation;

  public RotoTranslation(double[][] rotation, double[] translation)
    {
    this.rotation = rotation;
    this.translation = translation;
    }

  /**
   * The translation (x, y, z), then the rotation Rx(rx) Ry(ry) Rz(rz).
   */
  public static RotoTranslation of(double x, double y, double z, double rx, double ry, double rz)
    {
    // Rx(rx) Ry(ry) Rz(rz) is the transpose of Rz(-rz) Ry(-ry) Rx(-rx)
    double[][] reverse = Matrix.rotationMatrix3DReverse(-Math.sin(rx), Math.cos(rx), -Math.sin(ry), Math.cos(ry),
                                                        -Math.sin(rz), Math.cos(rz));
    return new RotoTranslation(Matrix.transpone(reverse), new double[]{x, y, z});
    }

  /**
   * The frame that the local transform leads to from this frame (this * local).
   */
  public RotoTranslation multiply(RotoTranslation local)
    {
    double[] origin = translation.clone();
    for (int i = 0; i < 3; i++)
      for (int k = 0; k < 3; k++)
        origin[i] += rotation[i][k] * local.translation[k];
    return new RotoTranslation(Matrix.multiply(rotation, local.rotation), origin);
    }

  public double[][] getRotationMatrix()
    {
    return rotation;
    }

  public double[] getTranslation()
    {
    return translation.clone();
    }

  /**
   * x y z, then the angles of Matrix.eulerAnglesReverse, to 3 decimals.
   */
  @Override
  public String toString()
    {
    double[] angles = Matrix.eulerAnglesReverse(rotation);
    return String.format(Locale.ROOT, "%.3f %.3f %.3f %.3f %.3f %.3f", translation[0], translation[1], translation[2],
                         angles[0], angles[1], angles[2]);
    }
  }
