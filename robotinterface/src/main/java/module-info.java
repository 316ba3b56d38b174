/**
 * Exports the inverse kinematics interfaces and the manipulator result type.
 */
module Robotinterface {
    exports robotinterface.invkin;
    exports robotinterface.manipulator;
}
