package basics.math;

import java.util.function.Function;

/**
 * Damped least squares (Levenberg-Marquardt) on a numeric Jacobian: looks for the x, within the
 * given bounds, that brings the residual vector to zero, or as near to it as it can.
 */
public final class DampedLeastSquares
  {
  private static final double STEP = 1e-7;
  private static final int MAX_ITERATIONS = 500;

  private DampedLeastSquares()
    {
    }

  /**
   * @param residual The residuals for x; it may throw IllegalStateException where it has none.
   * @param start Where the search starts.
   * @param min Lower bounds, or null for none.
   * @param max Upper bounds, or null for none.
   * @param tolerance The search stops once the norm of the residuals is below it.
   * @return The best x found; the caller checks whether its residuals are small enough.
   */
  public static double[] minimize(Function<double[], double[]> residual, double[] start,
                                  double[] min, double[] max, double tolerance)
    {
    double[] x = clamp(start.clone(), min, max);
    double[] r = residual.apply(x);
    double damping = 1e-3;
    for (int iteration = 0; iteration < MAX_ITERATIONS && norm(r) >= tolerance && damping < 1e12; iteration++)
      {
      // Numeric Jacobian, stepping away from a bound that lies within reach of the step
      double[][] jacobian = new double[r.length][x.length];
      for (int j = 0; j < x.length; j++)
        {
        double[] probe = x.clone();
        double step = (max != null && x[j] + STEP > max[j]) ? -STEP : STEP;
        probe[j] += step;
        double[] shifted = residual.apply(probe);
        for (int i = 0; i < r.length; i++)
          jacobian[i][j] = (shifted[i] - r[i]) / step;
        }
      // (J^T J + damping I) dx = -J^T r
      double[][] jt = Matrix.transpone(jacobian);
      double[][] normal = Matrix.multiply(jt, jacobian);
      double[] gradient = new double[x.length];
      for (int j = 0; j < x.length; j++)
        {
        normal[j][j] += damping;
        for (int i = 0; i < r.length; i++)
          gradient[j] -= jt[j][i] * r[i];
        }
      double[] dx = solve(normal, gradient);
      double[] next = x.clone();
      for (int j = 0; j < x.length; j++)
        next[j] += dx[j];
      clamp(next, min, max);
      double[] rNext = null;
      try
        {
        rNext = residual.apply(next);
        }
      catch (IllegalStateException exc)
        {
        // No residuals there: a failed step
        }
      if (rNext != null && norm(rNext) < norm(r))
        {
        x = next;
        r = rNext;
        damping = Math.max(damping / 10, 1e-12);
        }
      else
        damping *= 10;
      }
    return x;
    }

  public static double norm(double[] v)
    {
    return Matrix.distance(v, new double[v.length]);
    }

  private static double[] clamp(double[] x, double[] min, double[] max)
    {
    for (int j = 0; j < x.length; j++)
      {
      if (min != null) x[j] = Math.max(x[j], min[j]);
      if (max != null) x[j] = Math.min(x[j], max[j]);
      }
    return x;
    }

  /**
   * Gaussian elimination with partial pivoting; a is positive definite here.
   */
  private static double[] solve(double[][] a, double[] b)
    {
    int n = b.length;
    for (int col = 0; col < n; col++)
      {
      int pivot = col;
      for (int row = col + 1; row < n; row++)
        if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) pivot = row;
      double[] rowSwap = a[col]; a[col] = a[pivot]; a[pivot] = rowSwap;
      double swap = b[col]; b[col] = b[pivot]; b[pivot] = swap;
      for (int row = col + 1; row < n; row++)
        {
        double factor = a[row][col] / a[col][col];
        for (int k = col; k < n; k++)
          a[row][k] -= factor * a[col][k];
        b[row] -= factor * b[col];
        }
      }
    double[] x = new double[n];
    for (int row = n - 1; row >= 0; row--)
      {
      double sum = b[row];
      for (int k = row + 1; k < n; k++)
        sum -= a[row][k] * x[k];
      x[row] = sum / a[row][row];
      }
    return x;
    }
  }
