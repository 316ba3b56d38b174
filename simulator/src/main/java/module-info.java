/**
 * Exports the listed kin packages, and any module that reads this one also reads Basics and
 * Robotinterface.
 */
module Simulator {
    requires transitive Basics;
    requires Platform;
    requires transitive Robotinterface;

    exports kin.dyn;
    exports kin.execmodels;
    exports kin.invkin.closed;
    exports kin.invkin.downhill;
    exports kin.invkin.jacobian;
    exports kin.model;
    exports kin.model.closed;
}
