package kin.model.closed;

import java.util.ArrayList;
import java.util.List;

import kin.model.ComponentModel;

/**
 * A leg of a closed chain: it runs in its tree from the first component down to the last, and
 * ends at the origin of the last one's tail frame.
 */
public class ClosedLegModel
  {
  private final ComponentModel last;
  private final List<PassiveElementModel> passives = new ArrayList<>();

  public ClosedLegModel(ComponentModel... components)
    {
    ComponentModel first = components[0];
    last = components[components.length - 1];
    for (ComponentModel component = last; ; component = component.getParent())
      {
      if (component == null)
        throw new IllegalArgumentException("The last component of a leg must lie below its first");
      if (component instanceof PassiveElementModel)
        passives.add((PassiveElementModel) component);
      if (component == first)
        break;
      }
    }

  /**
   * The passive elements on the leg's path.
   */
  List<PassiveElementModel> passives()
    {
    return passives;
    }

  double[] endPoint()
    {
    return last.getTailFrame().getTranslation();
    }
  }
