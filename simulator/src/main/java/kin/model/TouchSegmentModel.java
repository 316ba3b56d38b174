package kin.model;

/**
 * A segment that carries a touch sensor. The simulator senses no touch, so it moves the frame
 * as a segment does.
 */
public class TouchSegmentModel extends SegmentModel
  {
  /**
   * @param accuracy The touch sensor's accuracy, which the simulator does not use.
   */
  public TouchSegmentModel(int accuracy, double x, double y, double z, double rx, double ry, double rz)
    {
    super(x, y, z, rx, ry, rz);
    }
  }
