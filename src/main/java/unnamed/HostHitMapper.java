/*
 * Maps each host hit row to a HostHit. The host_id is resolved through the host lookup of the
 * shared ReportQueries context, and hits gives both a share of divisor and an estimated time of
 * hits times millisPerHit. mapRow and buildHostHit compute the same values.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HostHitMapper implements RowMapper {

    private ReportQueries context;
    private double divisor;
    private long millisPerHit;

    HostHitMapper(ReportQueries context, double divisor, long millisPerHit) {

        this.context = context;
        this.divisor = divisor;
        this.millisPerHit = millisPerHit;
    }

    private HostHit buildHostHit(ResultSet rs)
            throws SQLException {
        HostId id = new HostId(rs.getInt("host_id"));
        SortableEntry host = (SortableEntry) context.hostLookup.getById(id);
        int hits = rs.getInt("hits");
        double ratio = (double) hits / divisor;
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new HostHit(host, hits, ratio, time);
    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        HostId id = new HostId(rs.getInt("host_id"));
        SortableEntry host = (SortableEntry) context.hostLookup.getById(id);
        int hits = rs.getInt("hits");
        // This is double division, so a zero divisor gives Infinity or NaN rather than an
        // exception.
        double ratio = (double) hits / divisor;
        // Time is only counted from two hits up: 3 hits at 1000 ms give 3000, while 1 hit gives 0.
        // The int count is widened to long before multiplying.
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new HostHit(host, hits, ratio, time);
    }
}
