/*
 * Maps each user hit row to a TimingSample. The user_id is resolved through the context's user
 * lookup, and hits give both a share of divisor and an estimated time of hits times millisPerHit.
 * mapRow and buildUserHit compute the same values.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class UserHitMapper implements RowMapper {

    private ReportQueries context;
    private double divisor;
    private long millisPerHit;

    UserHitMapper(ReportQueries context, double divisor, long millisPerHit) {
        this.context = context;
        this.divisor = divisor;
        this.millisPerHit = millisPerHit;
    }

    private TimingSample buildUserHit(ResultSet rs)
            throws SQLException {
        UserId id = new UserId(rs.getInt("user_id"));
        UserEntry user = (UserEntry) context.userLookup.getById(id);
        int hits = rs.getInt("hits");
        double ratio = (double) hits / divisor;
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new TimingSample(user, hits, ratio, time);

    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        UserId id = new UserId(rs.getInt("user_id"));
        UserEntry user = (UserEntry) context.userLookup.getById(id);
        int hits = rs.getInt("hits");
        double ratio = (double) hits / divisor;
        // One hit yields a time of 0, while 5 hits at 200 ms yield 1000; the int count is widened
        // to long first.
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new TimingSample(user, hits, ratio, time);
    }
}
