/*
 * Maps each state hit row to a Measurement. The state_id is resolved through the context's state
 * lookup, and hits give both a share of divisor and an estimated time of hits times millisPerHit.
 * mapRow and buildStateHit compute the same values.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StateHitMapper implements RowMapper {

    private ReportQueries context;
    private double divisor;
    private long millisPerHit;

    StateHitMapper(ReportQueries context, double divisor, long millisPerHit) {
        this.context = context;
        this.divisor = divisor;
        this.millisPerHit = millisPerHit;
    }

    private Measurement buildStateHit(ResultSet rs)
            throws SQLException {
        StateId stateId = new StateId(rs.getInt("state_id"));
        StateEntry status = (StateEntry) context.stateLookup.getById(stateId);
        int hits = rs.getInt("hits");
        double ratio = (double) hits / divisor;
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new Measurement(status, hits, ratio, time);
    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        StateId stateId = new StateId(rs.getInt("state_id"));
        StateEntry status = (StateEntry) context.stateLookup.getById(stateId);
        int hits = rs.getInt("hits");
        double ratio = (double) hits / divisor;
        // A single hit gives a time of 0. From two hits up the time grows with the count, so 4
        // hits at 250 ms give 1000, computed in long arithmetic.
        long time = hits > 1 ? hits * millisPerHit : 0;
        return new Measurement(status, hits, ratio, time);
    }
}
