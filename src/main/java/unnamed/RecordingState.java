/*
 * States of a recording, with starting and stopping as transitions between idle and recording.
 */
package unnamed;

public enum RecordingState {
  IDLE,
  STARTING,
  RECORDING,
  STOPPING
}
