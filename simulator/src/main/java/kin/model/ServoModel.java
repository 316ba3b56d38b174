/*
 * A servo joint whose current angle, held as its actuator value, turns the frame about its own z
 * axis and leaves the origin in place.
 */
package kin.model;

/**
 * A servo: it turns the frame by Rz(angle), in rad.
 */
public class ServoModel extends ActuatorModel
  {
  public ServoModel(double minAngle, double maxAngle, double startAngle, double speed,
                    boolean flexible, double minFlexibleSpeed, double maxFlexibleSpeed)
    {
    super(minAngle, maxAngle, startAngle, speed, flexible, minFlexibleSpeed, maxFlexibleSpeed);
    }

  public void setServoID(int id)
    {
    setID(id);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    // The angle is read on each placement, so setValue shows only after the body places its
    // components again.
    return RotoTranslation.of(0, 0, 0, 0, 0, getValue());
    }
  }
