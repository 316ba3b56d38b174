package kin.dyn;

import robotinterface.invkin.MotorConfiguration;

/**
 * Values for the joints of an arm, in the order of its joints.
 */
public class JointConfiguration implements MotorConfiguration
  {
  private final ActuatorComponent[] joints;
  private final double[] values;

  /**
   * @throws IllegalArgumentException if a value lies outside its joint's range: the arm cannot
   * take this configuration.
   */
  public JointConfiguration(ActuatorComponent[] joints, double[] values)
    {
    for (int i = 0; i < joints.length; i++)
      if (!joints[i].supported(values[i]))
        throw new IllegalArgumentException("Out of reach: " + joints[i] + " would need " + values[i]);
    this.joints = joints;
    this.values = values.clone();
    }

  @Override
  public double[] values()
    {
    return values.clone();
    }

  @Override
  public void setTargetValues()
    {
    for (int i = 0; i < joints.length; i++)
      {
      joints[i].setDefaultSpeed();
      joints[i].setTarget(values[i]);
      }
    }

  @Override
  public double setTargetValues(double relSpeed, double minSeconds, boolean strict)
    {
    double seconds = minSeconds;
    for (int i = 0; i < joints.length; i++)
      seconds = Math.max(seconds, joints[i].secondsToTarget(values[i], 2) / relSpeed);
    return setTargetValues(seconds, strict);
    }

  @Override
  public double setTargetValues(double seconds, boolean strict)
    {
    // A joint too slow for the duration stretches it, and the others slow down to arrive with it
    if (!strict)
      for (int i = 0; i < joints.length; i++)
        seconds = Math.max(seconds, distance(i) / joints[i].getMaxSpeed());
    for (int i = 0; i < joints.length; i++)
      {
      joints[i].setSpeed(seconds > 0 ? distance(i) / seconds : 0, strict);
      joints[i].setTarget(values[i]);
      }
    return seconds;
    }

  private double distance(int joint)
    {
    return Math.abs(values[joint] - joints[joint].getCurrentValue());
    }
  }
