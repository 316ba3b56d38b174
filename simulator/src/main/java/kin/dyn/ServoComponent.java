/*
 * Gives servo-named aliases, with angles in rad, for ActuatorComponent's range check, target,
 * default and set speed, and current value. It also reports the translation of the model's head
 * frame as the servo's position.
 */
package kin.dyn;

import kin.model.ServoModel;

/**
 * The simulated servo of a ServoModel; angles in rad.
 */
public class ServoComponent extends ActuatorComponent
  {
  public ServoComponent(ServoModel model)
    {
    super(model);
    }

  /**
   * The servo's position in body coordinates.
   */
  public double[] getPositionBodylocal()
    {
    return model.getHeadFrame().getTranslation();
    }

  public boolean supportedServoAngle(double angle)
    {
    return supported(angle);
    }

  public void setDefaultServoSpeed()
    {
    setDefaultSpeed();
    }

  public void setTargetAngle(double angle)
    {
    setTarget(angle);
    }

  public double getCurrentServoAngle()
    {
    return getCurrentValue();
    }

  public void setServoSpeed(double speed, boolean strict)
    {
    // If strict, a speed outside the flexible bounds is rejected; otherwise it is clamped into
    // them.
    setSpeed(speed, strict);
    }
  }
