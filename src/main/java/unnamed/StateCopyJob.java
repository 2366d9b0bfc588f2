package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that copies the four recording settings from owner.projectSettings into the dialog
 * fields. It returns null.
 */
final class StateCopyJob extends Job {
    private RecordingSettingsDialog owner;

    StateCopyJob(RecordingSettingsDialog o) {
      owner = o;
    }

    public final Object run() {
        owner.pollInterval = owner.projectSettings.getSampleIntervalMillis();
        owner.storeInterval = owner.projectSettings.getSnapshotIntervalMillis();
        owner.slowQueryThreshold = owner.projectSettings.getSlowQueryThresholdMillis();
        owner.retention = owner.projectSettings.getDataRetentionTimeframe();
        return null;
    }
}
