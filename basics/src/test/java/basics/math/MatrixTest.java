/*
 * Checks Matrix's rotation composition and Euler angle extraction by building matrices from angles
 * through one helper and comparing them element by element within tolerances.
 */
package basics.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MatrixTest
  {
  /**
   * Passes the sine and cosine of each angle, so the tests can be written in angles.
   */
  private static double[][] reverse(double x, double y, double z)
    {
    return Matrix.rotationMatrix3DReverse(Math.sin(x), Math.cos(x), Math.sin(y), Math.cos(y), Math.sin(z), Math.cos(z));
    }

  @Test
  void rotationMatrix3DReverseIsRzRyRxInTheFrameConvention()
    {
    double c = Math.cos(0.3), s = Math.sin(0.3);
    assertArrayEquals(new double[][]{{1, 0, 0}, {0, c, s}, {0, -s, c}}, reverse(0.3, 0, 0));
    assertArrayEquals(new double[][]{{c, 0, -s}, {0, 1, 0}, {s, 0, c}}, reverse(0, 0.3, 0));
    assertArrayEquals(new double[][]{{c, s, 0}, {-s, c, 0}, {0, 0, 1}}, reverse(0, 0, 0.3));
    // Multiplying the single-axis matrices as Rz(0.7) Ry(-0.4) Rx(1.1) must give the same matrix
    // as the combined angles, row by row, to within 1e-12.
    double[][] product = Matrix.multiply(Matrix.multiply(reverse(0, 0, 0.7), reverse(0, -0.4, 0)), reverse(1.1, 0, 0));
    double[][] expected = reverse(1.1, -0.4, 0.7);
    for (int i = 0; i < 3; i++)
      assertArrayEquals(expected[i], product[i], 1e-12);
    }

  @Test
  void eulerAnglesReverseInvertsIt()
    {
    assertArrayEquals(new double[]{1.1, -0.4, 2.7}, Matrix.eulerAnglesReverse(reverse(1.1, -0.4, 2.7)), 1e-12);
    // At y = 90 degrees only z + x is defined: x becomes 0
    double[] gimbal = Matrix.eulerAnglesReverse(reverse(0.2, Math.PI / 2, 0.7));
    // 0.9 is 0.2 + 0.7, the sum that comes back in z.
    assertArrayEquals(new double[]{0, Math.PI / 2, 0.9}, gimbal, 1e-9);
    }
  }
