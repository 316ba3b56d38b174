package basics.math;

/**
 * Matrix and vector helpers of the kinematics.
 * Rotations follow the frame convention Rx(t) = [[1,0,0],[0,c,s],[0,-s,c]],
 * Ry(t) = [[c,0,-s],[0,1,0],[s,0,c]], Rz(t) = [[c,s,0],[-s,c,0],[0,0,1]] (c = cos t, s = sin t).
 */
public final class Matrix
  {
  private Matrix()
    {
    }

  /**
   * Returns Rz(z) Ry(y) Rx(x), given the sine and cosine of each angle.
   */
  public static double[][] rotationMatrix3DReverse(double sinX, double cosX, double sinY, double cosY, double sinZ, double cosZ)
    {
    double[][] rx = {{1, 0, 0}, {0, cosX, sinX}, {0, -sinX, cosX}};
    double[][] ry = {{cosY, 0, -sinY}, {0, 1, 0}, {sinY, 0, cosY}};
    double[][] rz = {{cosZ, sinZ, 0}, {-sinZ, cosZ, 0}, {0, 0, 1}};
    return multiply(multiply(rz, ry), rx);
    }

  /**
   * The inverse of rotationMatrix3DReverse: the angles x, y, z with m = Rz(z) Ry(y) Rx(x).
   * At y = ±90 degrees only z - x (or z + x) is defined; x is then 0.
   */
  public static double[] eulerAnglesReverse(double[][] m)
    {
    double y = Math.atan2(m[2][0], Math.hypot(m[0][0], m[1][0]));
    if (Math.hypot(m[2][1], m[2][2]) < 1e-12)
      return new double[]{0, y, Math.atan2(m[0][1], m[1][1])};
    return new double[]{Math.atan2(-m[2][1], m[2][2]), y, Math.atan2(-m[1][0], m[0][0])};
    }

  public static double[][] multiply(double[][] a, double[][] b)
    {
    double[][] product = new double[a.length][b[0].length];
    for (int i = 0; i < a.length; i++)
      for (int j = 0; j < b[0].length; j++)
        for (int k = 0; k < b.length; k++)
          product[i][j] += a[i][k] * b[k][j];
    return product;
    }

  public static double[][] transpone(double[][] m)
    {
    double[][] transposed = new double[m[0].length][m.length];
    for (int i = 0; i < m.length; i++)
      for (int j = 0; j < m[0].length; j++)
        transposed[j][i] = m[i][j];
    return transposed;
    }

  /**
   * Euclidean distance of two points.
   */
  public static double distance(double[] p, double[] q)
    {
    double sum = 0;
    for (int i = 0; i < p.length; i++)
      sum += (p[i] - q[i]) * (p[i] - q[i]);
    return Math.sqrt(sum);
    }
  }
