package kin.dyn;

import kin.model.LinearMotorModel;

/**
 * The simulated linear motor of a LinearMotorModel; lengths in mm.
 */
public class LinearMotorComponent extends ActuatorComponent
  {
  public LinearMotorComponent(LinearMotorModel model)
    {
    super(model);
    }

  public void setTargetLength(double length)
    {
    setTarget(length);
    }
  }
