package kin.model.closed;

import java.util.Arrays;
import java.util.Locale;

import kin.model.ComponentModel;

/**
 * A free joint of a closed chain: its values are not driven, they follow from the closure.
 */
public abstract class PassiveElementModel extends ComponentModel
  {
  private final double[] values;
  private int passiveID = -1;

  protected PassiveElementModel(double... start)
    {
    values = start;
    }

  public void setPassiveID(int id)
    {
    passiveID = id;
    }

  /**
   * The current values; the closure solver changes them in place.
   */
  public double[] values()
    {
    return values;
    }

  @Override
  public String toString()
    {
    StringBuilder text = new StringBuilder(super.toString() + " " + passiveID + " value");
    Arrays.stream(values).forEach(v -> text.append(String.format(Locale.ROOT, " %.3f", v)));
    return text.toString();
    }
  }
