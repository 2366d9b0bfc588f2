/*
 * Feeds each result row's created timestamp and its value column, read as a double, into a
 * StatsSink as one data point.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class TimestampRowHandler implements RowReader
{
    private StatsSink target;

    private AbstractQueryTask listener;

    TimestampRowHandler(StatsSink target) {
        this.target = target;
    }

    @Override
    public final void readRow(ResultSet resultSet, int rowNum) throws SQLException {
        this.target.addValue(resultSet.getTimestamp("created"), resultSet.getDouble("value"));
    }
}
