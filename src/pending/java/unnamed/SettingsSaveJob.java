package unnamed;

import foxtrot.Job;

/**
 * Copies the panel's four settings into the shared state and then into the persisted settings map.
 */
final class SettingsSaveJob extends Job {
    private SettingsPanel owner;
    
    SettingsSaveJob(SettingsPanel owner) {
        this.owner = owner;
    }
    
    public final Object run() {
        this.owner.state.setPollInterval(this.owner.pollInterval);
        this.owner.state.setStoreInterval(this.owner.storeInterval);
        this.owner.state.setSlowQueryThreshold(this.owner.slowQueryThreshold);
        this.owner.state.setRetention(this.owner.retention);
        // The stored keys say milliseconds, so the panel values are assumed to be in that unit.
        this.owner.settings.put("default_sample_interval_millis", String.valueOf(this.owner.pollInterval));
        this.owner.settings.put("default_snapshot_interval_millis", String.valueOf(this.owner.storeInterval));
        this.owner.settings.put("default_slow_query_threshold_millis", String.valueOf(this.owner.slowQueryThreshold));
        this.owner.settings.put("data_retention_timeframe", String.valueOf(this.owner.retention));
        return null;
    }
}
