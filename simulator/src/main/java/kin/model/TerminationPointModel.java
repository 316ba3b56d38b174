package kin.model;

/**
 * The end of a branch; it does not move the frame.
 */
public class TerminationPointModel extends ComponentModel
  {
  }
