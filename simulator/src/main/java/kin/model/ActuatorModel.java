package kin.model;

import java.util.Locale;

/**
 * A driven joint: its range, its current value and its speeds (units per second). The default
 * speed is the fixed speed; a flexible actuator may run at any speed within its flexible bounds.
 */
public abstract class ActuatorModel extends ComponentModel
  {
  public final double min;
  public final double max;
  public final double speed;
  public final boolean flexible;
  public final double minFlexibleSpeed;
  public final double maxFlexibleSpeed;

  private double value;
  private int id = -1;
  private String description;

  protected ActuatorModel(double min, double max, double start, double speed,
                          boolean flexible, double minFlexibleSpeed, double maxFlexibleSpeed)
    {
    this.min = min;
    this.max = max;
    this.value = start;
    this.speed = speed;
    this.flexible = flexible;
    this.minFlexibleSpeed = minFlexibleSpeed;
    this.maxFlexibleSpeed = maxFlexibleSpeed;
    }

  public double getValue()
    {
    return value;
    }

  public void setValue(double value)
    {
    this.value = value;
    }

  public int getID()
    {
    return id;
    }

  protected void setID(int id)
    {
    this.id = id;
    }

  public void setDescription(String description)
    {
    this.description = description;
    }

  @Override
  public String toString()
    {
    return super.toString() + " " + id + (description == null ? "" : " '" + description + "'")
           + String.format(Locale.ROOT, " value %.3f", value);
    }
  }
