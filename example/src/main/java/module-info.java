/**
 * Reads the modules whose classes Example's main creates and drives.
 */
module example {
    requires Manipulators;
    requires Platform;
    requires Simulator;
}
