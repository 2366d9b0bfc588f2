package unnamed;

/**
 * enum object that contains all possible UI states;
 */
public enum UpdateState {
  /**
   * The states an update check or download moves through, from INIT to DONE_RESTART.
   */
  INIT,
  CHECKING,
  CANCELLING_CHECKING,
  UP_TO_DATE,
  UPDATES_AVAILABLE,
  ERROR,
  HIDDEN,
  DOWNLOADING,
  CANCELLING_DOWNLOAD,
  DONE_RESTART
}
