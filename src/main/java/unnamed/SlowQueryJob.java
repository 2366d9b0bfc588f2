/*
 * Foxtrot job that loads the slowest queries in the panel's visible time range, joined with their
 * log entries. It passes the mapped rows through the panel's filter field and returns the result.
 */
package unnamed;

import foxtrot.Job;

final class SlowQueryJob extends Job {

    private SlowQueriesPanel tab;

    SlowQueryJob(final SlowQueriesPanel tab) {
        this.tab = tab;
    }

    @Override
    public Object run() {
        final ReportQueries provider = tab.reportQueries;
        // The visible range is aligned to the sample interval before the query.
        final TimeRange range = tab.timeRangeModel.getWindowRange().align(
                provider.timeSource.getSampleIntervalMillis(),
                true, true);
        // Rows match on thread id and start time, are sorted by duration, longest first, and are
        // capped by the third parameter.
        final String sql = "SELECT * FROM slow_query sq JOIN log_item li ON (sq.thread_id = li.thread_id AND sq.start_time = li.created) WHERE sq.start_time BETWEEN ? AND ? ORDER BY millis DESC LIMIT ?";
        final Object[] params = {
                range.getStart(),
                range.getEnd(),
                Integer.valueOf(100) };
        return tab.filterField.filter(new QueryRunner(
                provider.dataSource).queryMapped(sql,
                params, new QueryStatMapper(provider)));
    }
}
