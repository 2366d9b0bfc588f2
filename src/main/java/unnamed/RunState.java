/*
 * Enumerates five run states: IDLE, STARTING, RUNNING, RECOVERING and CANCELED.
 */
package unnamed;

public enum RunState {
	IDLE, STARTING, RUNNING, RECOVERING, CANCELED;
}
