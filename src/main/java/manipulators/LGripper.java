package manipulators;

import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;
import kin.model.ComponentModel;
import kin.model.SegmentModel;
import kin.model.TouchPointModel;

/**
 * A simple gripper is just an L-shaped bar plus a touch point at the end.
 * Used for testing purposes.
 */
public class LGripper extends GripperModel {

    /* The lengths of the gripper parts.
     */
    private final static double GRIPPER_LEN1 = 15.0;
    /**
     * Segment 1 offsets GRIPPER_LEN1 along its first coordinate, segment 2 offsets GRIPPER_LEN2
     * along its second, which forms the L.
     */
    private final static double GRIPPER_LEN2 = 5.0;

    /**
     * Null until create() runs.
     */
    private ComponentModel gripperModel;

    /**
     * Create the L-shaped gripper.
     */
    public void create() {
        // L-shaped Gripper with a touch point at its end:
        //      _
        //     | |
        //     | |_  <---- end point
        //
        //     <->  <---- one length
        //     <-->   <---- second length

        SegmentModel segment1 = new SegmentModel(GRIPPER_LEN1, 0.0, 0.0, 0.0, 0.0, 0.0);
        SegmentModel segment2 = new SegmentModel(0.0, GRIPPER_LEN2, 0.0, 0.0, 0.0, 0.0);
        TouchPointModel touchPoint = new TouchPointModel();
        // The touch point comes last, so it marks the end of the gripper chain.
        gripperModel = ComponentModel.createTailChain(new ComponentModel[] { segment1, segment2, touchPoint });
    }

    /**
     * The creation has completed, and the gripper can now extract the interesting sensors and actuators from the manipulator.
     *
     * @param manipulator   The manipulator that uses this gripper.
     */
    public void creationCompleted(ManipulatorModel manipulator) {
        // Nothing to do
    }

    /**
     * Returns null if create() has not been called.
     */
    @Override
    public ComponentModel getGripperModel() {
        return gripperModel;
    }

    public String getDescription() {
        return "L-shape test Gripper";
    }

    /**
     * Set the gripper opening; this gripper has no actuators.
     *
     * @param opening   The range is between 0.0 for completely closed, and 1.0 for completely open.
     */
    public void setGripper(double opening) {
        // Nothing to do here
    }
}
