package unnamed;

import java.util.Date;

/**
 * Immutable value holder; fields are public and final, and the getters return the same references,
 * so the Dates stay mutable.
 */
public final class ReportSnapshot {
    public final Integer sequence;
    public final TimeRange range;
    public final RecordingState state;
    public final Date startDate;
    public final Date endDate;

    public ReportSnapshot(final Integer sequence, final TimeRange range, final RecordingState state, final Date startDate,
                          final Date endDate) {
        this.sequence = sequence;
        this.range = range;
        this.state = state;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public final RecordingState getState() {
        return state;
    }

    public final Integer getSequence() {
        return sequence;
    }

    public final TimeRange getRange() {
        return range;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }
}
