package robotinterface.invkin;

/**
 * Inverse kinematics of a manipulator's arm: the joint values that put its wrist at a point.
 */
public interface InverseKinematics
  {
  /**
   * @param xyz The wrist position (mm, body coordinates).
   * @param accuracy Decimal places: the wrist must come within 10^-accuracy of the point.
   * @return The joint values, each within its joint's range.
   * @throws RuntimeException if no joint values bring the wrist there.
   */
  MotorConfiguration motorSettingsForPos(double[] xyz, int accuracy);

  String getIKDescription();
  }
