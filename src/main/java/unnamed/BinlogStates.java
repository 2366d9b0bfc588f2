/*
 * Classifies database server process-list entries by their command, state or message strings with
 * exact, case-sensitive comparisons. Every check is static, and each literal is the receiver of
 * equals, so a null command or state simply fails to match.
 */
package unnamed;

public final class BinlogStates {
  public static boolean isSleepCommand(String command) {
    return "Sleep".equals(command);
  }
  
  /**
   * Exact, case-sensitive match against StateEntry.lockStateNames; a null state returns false unless
   * that array holds a null, which would throw.
   */
  public static boolean isLockState(String state) {
    for (String lockState : StateEntry.lockStateNames) {
      if (lockState.equals(state)) {
        return true;
      }
    }
    return false;
  }
  
  public static boolean isDumpCommand(String command) {
    if ("Binlog Dump".equals(command) || "Table Dump".equals(command)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isSendingBinlogEvent(String command, String state) {
    if ("Binlog Dump".equals(command)) {
      return "Sending binlog event to slave".equals(state);
    } else if ("Table Dump".equals(command)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isConnectCommand(String command) {
    if ("Connect".equals(command) || "Connect Out".equals(command)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isRelayLogQueueing(String command, String state) {
    // Both Connect and Connect Out qualify, but only together with the exact relay-log queueing
    // state.
    if (isConnectCommand(command) && "Queueing master event to the relay log".equals(state)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isConnectWithMessage(String command, String message) {
    // A null or empty message yields false, so only a Connect command that carries some text
    // matches.
    if (isConnectCommand(command) && (message != null) && !message.isEmpty()) {
      return true;
    } else {
      return false;
    }
  }
}
