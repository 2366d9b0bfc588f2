/*
 * Immutable holder for one status snapshot: the elapsed seconds, the time range, the recording
 * state, and the times of the last slow poll and the last reject. All values are set once in the
 * constructor and exposed both as public final fields and through getters.
 */
package unnamed;

import java.util.Date;

public final class ReportSnapshot {
    /**
     * Boxed Integer, so a caller may pass null for elapsedSeconds.
     */
    public final Integer elapsedSeconds;
    public final TimeRange range;
    public final RecordingState state;
    public final Date lastSlowPollTime;
    public final Date lastRejectTime;

    public ReportSnapshot(final Integer elapsedSeconds, final TimeRange range, final RecordingState state, final Date lastSlowPollTime,
                          final Date lastRejectTime) {
        this.elapsedSeconds = elapsedSeconds;
        this.range = range;
        this.state = state;
        this.lastSlowPollTime = lastSlowPollTime;
        this.lastRejectTime = lastRejectTime;
    }

    public final RecordingState getState() {
        return state;
    }

    public final Integer getElapsedSeconds() {
        return elapsedSeconds;
    }

    public final TimeRange getRange() {
        return range;
    }

    public final Date getLastSlowPollTime() {
        return lastSlowPollTime;
    }

    public final Date getLastRejectTime() {
        return lastRejectTime;
    }
}
