/**
 * Exports basics.math, the matrix helpers and damped least-squares solver.
 */
module Basics {
    exports basics.math;
}
