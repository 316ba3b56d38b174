/*
 * A linear motor joint whose current length, held as its actuator value, slides the frame along
 * its own x axis before the fixed angles turn it; the branch index is ignored, so every tail gets
 * the same transform.
 */
package kin.model;

/**
 * A linear motor: it moves the frame by (length, 0, 0), in mm, then turns it by
 * Rx(rx) Ry(ry) Rz(rz).
 */
public class LinearMotorModel extends ActuatorModel
  {
  private final double rx;
  private final double ry;
  private final double rz;

  public LinearMotorModel(double minLength, double maxLength, double startLength, double speed,
                          boolean flexible, double minFlexibleSpeed, double maxFlexibleSpeed)
    {
    // Zero angles leave the tail frame's axes parallel to the head's, so the motor only slides the
    // frame along x.
    this(minLength, maxLength, startLength, speed, flexible, minFlexibleSpeed, maxFlexibleSpeed, 0, 0, 0);
    }

  public LinearMotorModel(double minLength, double maxLength, double startLength, double speed,
                          boolean flexible, double minFlexibleSpeed, double maxFlexibleSpeed,
                          double rx, double ry, double rz)
    {
    super(minLength, maxLength, startLength, speed, flexible, minFlexibleSpeed, maxFlexibleSpeed);
    this.rx = rx;
    this.ry = ry;
    this.rz = rz;
    }

  public void setMotorID(int id)
    {
    setID(id);
    }

  @Override
  protected RotoTranslation transform(int branch)
    {
    // The slide comes before the rotation, so the angles never change its direction: length 50
    // with rz π/2 puts the tail origin at (50, 0, 0) in the head frame, its x axis along the
    // head's y.
    return RotoTranslation.of(getValue(), 0, 0, rx, ry, rz);
    }
  }
