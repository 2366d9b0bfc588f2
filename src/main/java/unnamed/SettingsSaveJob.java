/*
 * A Foxtrot job that copies the owner dialog's poll, store, slow-query and retention values into
 * the project settings. It also stores the same values as defaults in the owner's general
 * settings.
 */
package unnamed;

import foxtrot.Job;

final class SettingsSaveJob extends Job {
    private RecordingSettingsDialog owner;
    
    SettingsSaveJob(RecordingSettingsDialog owner) {
        this.owner = owner;
    }
    
    public final Object run() {
        this.owner.projectSettings.setSampleIntervalMillis(this.owner.pollInterval);
        this.owner.projectSettings.setSnapshotIntervalMillis(this.owner.storeInterval);
        this.owner.projectSettings.setSlowQueryThresholdMillis(this.owner.slowQueryThreshold);
        this.owner.projectSettings.setDataRetentionTimeframe(this.owner.retention);
        // The defaults are saved as decimal strings under fixed keys, so any code that reads them
        // back must parse those strings.
        this.owner.settings.putItem("default_sample_interval_millis", String.valueOf(this.owner.pollInterval));
        this.owner.settings.putItem("default_snapshot_interval_millis", String.valueOf(this.owner.storeInterval));
        this.owner.settings.putItem("default_slow_query_threshold_millis", String.valueOf(this.owner.slowQueryThreshold));
        this.owner.settings.putItem("data_retention_timeframe", String.valueOf(this.owner.retention));
        // Nothing is produced, so the job returns null.
        return null;
    }
}
