/**
 * Exports the platform package, with its skill switches and log.
 */
module Platform {
    exports platform;
}
