/**
 * Exports the manipulators package and requires the Basics, Platform, Simulator and Robotinterface
 * modules.
 */
module Manipulators {
    requires Basics;
    requires Platform;
    requires Simulator;
    requires Robotinterface;
    
    exports manipulators;
}
