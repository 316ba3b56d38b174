package kin.dyn;

import kin.model.ActuatorModel;

/**
 * The simulated actuator of an ActuatorModel: it moves the model's value toward its target at
 * its speed as simulated time goes by.
 */
public abstract class ActuatorComponent
  {
  protected final ActuatorModel model;
  private double target;
  private double speed;

  protected ActuatorComponent(ActuatorModel model)
    {
    this.model = model;
    target = model.getValue();
    speed = model.speed;
    }

  public ActuatorModel getModel()
    {
    return model;
    }

  public boolean supported(double value)
    {
    return value >= model.min && value <= model.max;
    }

  public double getCurrentValue()
    {
    return model.getValue();
    }

  /**
   * @throws IllegalArgumentException if the value lies outside the actuator's range.
   */
  public void setTarget(double value)
    {
    if (!supported(value))
      throw new IllegalArgumentException(model + ": target " + value + " is outside " + model.min + ".." + model.max);
    target = value;
    }

  /**
   * The time to the value at default speed, rounded up to accuracy decimal places.
   */
  public double secondsToTarget(double value, int accuracy)
    {
    double scale = Math.pow(10, accuracy);
    return Math.ceil(Math.abs(value - getCurrentValue()) / model.speed * scale) / scale;
    }

  public void setDefaultSpeed()
    {
    speed = model.speed;
    }

  /**
   * The highest speed the actuator can be set to.
   */
  public double getMaxSpeed()
    {
    return model.flexible ? model.maxFlexibleSpeed : model.speed;
    }

  /**
   * @param strict If true, a speed outside the flexible bounds is rejected; else it is clamped
   * into them, and the actuator may run slower than asked.
   */
  public void setSpeed(double speed, boolean strict)
    {
    double min = model.flexible ? model.minFlexibleSpeed : model.speed;
    if (strict && !(speed >= min && speed <= getMaxSpeed()))
      throw new IllegalArgumentException(model + ": speed " + speed + " is outside " + min + ".." + getMaxSpeed());
    this.speed = Math.max(min, Math.min(getMaxSpeed(), speed));
    }

  /**
   * Moves toward the target for the given seconds at the current speed.
   */
  public void step(double seconds)
    {
    double distance = target - getCurrentValue();
    double reach = speed * seconds;
    model.setValue(Math.abs(distance) > reach ? getCurrentValue() + Math.copySign(reach, distance) : target);
    }

  @Override
  public String toString()
    {
    return model.toString();
    }
  }
