/*
 * Empty class with no state; LicenseWarningTask publishes an instance of it as an event.
 */
package unnamed;

public final class ExitTask {
}
