package robotinterface.invkin;

/**
 * Target values for the joints of an arm, in the order of its joints, and the ways to set them
 * on the joints' actuators.
 */
public interface MotorConfiguration
  {
  double[] values();

  /**
   * Every joint moves to its value at its default speed.
   */
  void setTargetValues();

  /**
   * The duration is the larger of minSeconds and the slowest joint's time at default speed
   * divided by relSpeed; then as setTargetValues(seconds, strict).
   * @return The duration the joints need.
   */
  double setTargetValues(double relSpeed, double minSeconds, boolean strict);

  /**
   * Sets speeds so that every joint arrives together after the given seconds. A speed outside a
   * joint's flexible bounds is rejected if strict, else clamped into them, which may take longer.
   * @return The duration the joints need.
   */
  double setTargetValues(double seconds, boolean strict);
  }
