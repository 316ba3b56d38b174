package kin.execmodels;

import kin.model.ComponentModel;

/**
 * A gripper: a component chain that a manipulator puts at the end of its wrist.
 */
public abstract class GripperModel
  {
  /**
   * Builds the gripper's component chain.
   */
  public abstract void create();

  /**
   * The manipulator holding the gripper is built: the gripper may now take its actuators from it.
   */
  public abstract void creationCompleted(ManipulatorModel manipulator);

  public abstract ComponentModel getGripperModel();

  public abstract String getDescription();

  /**
   * @param opening 0.0 for completely closed to 1.0 for completely open.
   */
  public abstract void setGripper(double opening);
  }
