package kin.model;

/**
 * A touch point at the end of a gripper; it does not move the frame.
 */
public class TouchPointModel extends ComponentModel
  {
  }
