package kin.model;

import java.util.List;

/**
 * A component of a body's tree. It maps the frame at its head to the frame at the head of each of
 * its tails: T_tail = T_head * transform.
 */
public abstract class ComponentModel
  {
  private ComponentModel parent;
  private ComponentModel[] tails = {};
  private RotoTranslation head = RotoTranslation.IDENTITY;

  /**
   * Links each component to the next as its tail; the last one keeps its own tails.
   * @return The first component.
   */
  public static ComponentModel createTailChain(ComponentModel[] chain)
    {
    for (int i = 0; i + 1 < chain.length; i++)
      chain[i].setTails(new ComponentModel[]{chain[i + 1]});
    return chain[0];
    }

  protected void setTails(ComponentModel[] tails)
    {
    this.tails = tails;
    for (ComponentModel tail : tails)
      tail.parent = this;
    }

  /**
   * The transform from the head frame to the head of tail branch i.
   */
  protected RotoTranslation transform(int branch)
    {
    return RotoTranslation.IDENTITY;
    }

  /**
   * Places this component and its subtree with its head at the given frame.
   */
  void place(RotoTranslation headFrame)
    {
    head = headFrame;
    for (int i = 0; i < tails.length; i++)
      tails[i].place(head.multiply(transform(i)));
    }

  /**
   * Adds this component and its subtree, in tree order.
   */
  void collect(List<ComponentModel> components)
    {
    components.add(this);
    for (ComponentModel tail : tails)
      tail.collect(components);
    }

  public ComponentModel getParent()
    {
    return parent;
    }

  public RotoTranslation getHeadFrame()
    {
    return head;
    }

  public RotoTranslation getTailFrame()
    {
    return head.multiply(transform(0));
    }

  /**
   * Kind, then the IDs, description and value where the component has them.
   */
  @Override
  public String toString()
    {
    return getClass().getSimpleName().replaceFirst("Model$", "");
    }
  }
