package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that copies the four recording settings from owner.state into the dialog fields. It
 * returns null.
 */
final class StateCopyJob extends Job {
    private RecordingSettingsDialog owner;

    StateCopyJob(RecordingSettingsDialog o) {
      owner = o;
    }

    public final Object run() {
        owner.pollInterval = owner.state.getSampleIntervalMillis();
        owner.storeInterval = owner.state.getSnapshotIntervalMillis();
        owner.slowQueryThreshold = owner.state.getSlowQueryThresholdMillis();
        owner.retention = owner.state.getDataRetentionTimeframe();
        return null;
    }
}
