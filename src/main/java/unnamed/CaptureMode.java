/*
 * Two-valued capture mode, ABSOLUTE or INCREMENTAL, with no state or behaviour.
 */
package unnamed;

public enum CaptureMode {
    ABSOLUTE, INCREMENTAL
}
