/*
 * Runs parameterised SQL over connections taken from a DataSource. Every public query, update and
 * insert ends in execute, which wraps the statement handler in a PreparedQueryRunner and hands it
 * to withConnection. withConnection borrows one connection per call, runs the callback, closes the
 * connection and turns any SQLException into a DatabaseException. The convenience methods collect
 * rows into lists, and the scalar ones take the first value of the first row and pass it through
 * convert. formatQuery inlines the arguments into the query text for error messages.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Prepares statements, answers queries and updates given a datasource
 */
public class QueryRunner {
    private static final int ZERO_ROWS = 0;
    final Logger log = Logger.getLogger(getClass());
    private DataSource dataSource;

    public QueryRunner() {
        this(null);
    }

    public QueryRunner(DataSource ds) {
        this.dataSource = ds;
    }

    /**
     * The source can be set only once, either by a constructor or by this setter. A second call
     * throws even when it passes the same instance. Setting null while none is set is allowed and
     * leaves the source unset.
     */
    public final void setDataSource(DataSource ds) {
        if (this.dataSource != null) {
            throw new IllegalArgumentException("Connection already set");
        }
        this.dataSource = ds;
    }


    /**
     * Unboxes the converted value, so a null first column makes convert throw
     * NullPointerException. A long value outside the int range wraps through intValue: for
     * example, 4294967297L gives 1.
     */
    public final int queryForInt(String query, Object... pars) {
        Object res = this.queryForObject(query, pars);
        return ((Integer) this.convert(res, Integer.class)).intValue();
    }


    /**
     * Takes the same path as queryForInt but keeps the Long wrapper. A null value still fails
     * inside convert.
     */
    public final Long queryForLong(String query, Object... pars) {
        Object result = this.queryForObject(query, pars);
        return (Long) this.convert(result, Long.class);
    }

    /**
     * Returns the first value that the first row's map yields. No rows, or a row with no columns,
     * raises a DatabaseException that carries the query text. A null column value is returned as
     * null.
     */
    public final Object queryForObject(String query, Object... pars) {
        List l;
        Map m = (l = this.queryForList(query, pars)).isEmpty() ? null : (Map) l.get(0);
        if (m == null) {
            throw newQueryError("No row returned", query, pars);
        }
        Iterator i;
        if ((i = m.values().iterator()).hasNext()) {
            return i.next();
        }
        throw newQueryError("No row returned", query, pars);
    }

    /**
     * Returns the whole first row like queryForObject, but gives null instead of throwing when
     * there are no rows.
     */
    private Map queryForMap(String query, Object... pars) {
        List l;
        if ((l = this.queryForList(query, pars)).isEmpty()) {
            return null;
        }
        return (Map) l.get(0);
    }

    public final List queryForList(String query, Object... pars) {
        ArrayList l = new ArrayList();
        this.query(query, pars, new MapRowHandler(this, l));
        return l;
    }

    /**
     * Reads the count from the first element that UpdateStatement placed in l. If the list is
     * empty, get(0) throws IndexOutOfBoundsException.
     */
    public final int update(String query, Object... pars) {
        ArrayList l = new ArrayList();
        this.execute(query, pars, new UpdateStatement(this, query, pars, l));
        return ((Integer) l.get(0)).intValue();
    }

    /**
     * Returns the first value that InsertStatementCallback collected, or null when it collected
     * none.
     */
    public final Object insertReturningKey(String query, Object... pars) {
        ArrayList lastId = new ArrayList();
        this.execute(query, pars, new InsertStatementCallback(this, query, pars, lastId));
        return lastId.isEmpty() ? null : lastId.get(0);
    }

    public final void query(String query, Object[] pars, RowReader reader) {
        this.execute(query, pars, new QueryStatementCallback(this, query, pars, reader));
    }

    public final List queryMapped(String query, Object[] pars, RowMapper rh) {
        ArrayList list = new ArrayList();
        this.query(query, pars, new ListRowHandler(rh, list));
        return list;
    }

    /**
     * Maps every row and then keeps only the first, so the whole result is still read. Returns
     * null when there are no rows.
     */
    public final Object queryMappedFirst(String query, Object[] pars, RowMapper mapper) {
        List l;
        return !(l = this.queryMapped(query, pars, mapper)).isEmpty() ? l.get(0) : null;
    }

    public final void execute(String query, Object[] pars, StatementHandler handler) {
        this.withConnection(new PreparedQueryRunner(this, query, pars, handler));
    }

    /**
     * A SQLException from getConnection or from the callback is wrapped in a DatabaseException.
     * Any Throwable then closes the connection if it is still open and is rethrown. A failure
     * while closing is only logged, so the original error is the one that propagates. On success
     * the connection is closed the same way. A null dataSource throws NullPointerException before
     * any connection exists.
     */
    public final void withConnection(ConnectionCallback callback) {
        Connection conn = null;
        try {
            try {
                conn = this.dataSource.getConnection();
                callback.execute(conn);
            } catch (SQLException r) {
                throw new DatabaseException(r.getMessage(), r);
            }
        } catch (Throwable r) {
            if (conn != null) {
                try {
                    if (!conn.isClosed()) {
                        conn.close();
                    }
                } catch (Exception r1) {
                    this.log.warn("Failed to close connection: " + r1.getMessage(), r1);
                }
            }
            throw r;
        }
        if (conn != null) {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
                return;
            } catch (Exception e) {
                this.log.warn("Failed to close connection: " + e.getMessage(), e);
            }
        }

    }


    /**
     * Keys are column labels in column order, kept by the LinkedHashMap, and the loop starts at 1
     * because JDBC columns are 1-based. When two columns share a label, the later value replaces
     * the earlier one in the first key's position.
     */
    static Map rowToMap(ResultSet rs) throws SQLException {
        LinkedHashMap m = new LinkedHashMap();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); ++i) {
            String col = meta.getColumnLabel(i);
            Object o = rs.getObject(i);
            m.put(col, o);
        }
        return m;
    }


    /**
     * Binds each parameter by its Java type at its 1-based index. Integer, Long and Double use
     * their typed setters, and any Date becomes a Timestamp of the same millisecond. null is bound
     * as a VARCHAR NULL, and anything else, Boolean included, is sent as its String.valueOf text.
     */
    private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement s = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; ++i) {
            Object p = params[i];
            int paramIdx = i + 1;
            if (p instanceof Integer) {
                s.setInt(paramIdx, ((Integer) p).intValue());
                continue;
            }
            if (p instanceof Long) {
                s.setLong(paramIdx, ((Long) p).longValue());
                continue;
            }
            if (p instanceof Double) {
                s.setDouble(paramIdx, ((Double) p).doubleValue());
                continue;
            }
            if (p instanceof Date) {
                s.setTimestamp(paramIdx, new Timestamp(((Date) p).getTime()));
                continue;
            }
            if (p == null) {
                s.setNull(paramIdx, Types.VARCHAR);
                continue;
            }
            s.setString(paramIdx, String.valueOf(p));
        }
        return s;
    }

    /**
     * Binds one parameter using the same type rules as prepare.
     */
    private static void bindParam(PreparedStatement s, int paramIdx, Object p) throws SQLException {
        if (p instanceof Integer) {
            s.setInt(paramIdx, ((Integer) p).intValue());
            return;
        }
        if (p instanceof Long) {
            s.setLong(paramIdx, ((Long) p).longValue());
            return;
        }
        if (p instanceof Double) {
            s.setDouble(paramIdx, ((Double) p).doubleValue());
            return;
        }
        if (p instanceof Date) {
            s.setTimestamp(paramIdx, new Timestamp(((Date) p).getTime()));
            return;
        }
        if (p == null) {
            s
                    .setNull(paramIdx, Types.VARCHAR);
            return;
        }
        s.setString(paramIdx, String.valueOf(p));
    }


    /**
     * Returns a number unchanged when it already has the target type. Other numbers go through the
     * narrowing accessors, so 3.9 converted to Integer gives 3. Other values are parsed from
     * toString, so "42" works, but "3.9" converted to Integer throws NumberFormatException, and
     * null throws NullPointerException. Any target outside the six supported classes throws
     * IllegalArgumentException.
     */
    public final Number convert(Object value, Class a) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (a.isInstance(n)) {
                return n;
            }
            if (a.equals(Integer.class)) {
                return new Integer(n.intValue());
            }
            if (a.equals(Long.class)) {
                return new Long(n.longValue());
            }
            if (a.equals(BigInteger.class)) {
                return BigInteger.valueOf(n.longValue());
            }
            if (a.equals(Float.class)) {
                return new Float(n.floatValue());
            }
            if (a.equals(Double.class)) {
                return new Double(n.doubleValue());
            }
            if (a.equals(BigDecimal.class)) {
                return new BigDecimal(n.toString());
            }
            throw new IllegalArgumentException("Cant convert a " + n.getClass() + " to a " + a);
        }
        String s = value.toString();
        if (a.equals(Integer.class)) {
            return Integer.valueOf(s);
        }
        if (a.equals(Long.class)) {
            return Long.valueOf(s);
        }
        if (a.equals(BigInteger.class)) {
            return new BigInteger(s);
        }
        if (a.equals(Float.class)) {
            return Float.valueOf(s);
        }
        if (a.equals(Double.class)) {
            return Double.valueOf(s);
        }
        if (a.equals(BigDecimal.class)) {
            return new BigDecimal(s);
        }
        throw new IllegalArgumentException("Cant convert a String to a " + a);
    }


    private static Number parseNumber(String s, Class numberType) {
        if (numberType.equals(Integer.class)) {
            return Integer.valueOf(s);
        }
        if (numberType.equals(Long.class)) {
            return Long.valueOf(s);
        }
        if (numberType.equals(BigInteger.class)) {
            return new BigInteger(s);
        }
        if (numberType.equals(Float.class)) {
            return Float.valueOf(s);
        }
        if (numberType.equals(Double.class)) {
            return Double.valueOf(s);
        }
        if (numberType.equals(BigDecimal.class)) {
            return new BigDecimal(s);
        }
        throw new IllegalArgumentException("Cant convert a String to a " + numberType);
    }

    private static Number convertNumber(Number n, Class numberType) {
        if (numberType.isInstance(n)) {
            return n;
        }
        if (numberType.equals(Integer.class)) {
            return new Integer(n.intValue());
        }
        if (numberType.equals(Long.class)) {
            return new Long(n.longValue());
        }
        if (numberType.equals(BigInteger.class)) {
            return BigInteger.valueOf(n.longValue());
        }
        if (numberType.equals(Float.class)) {
            return new Float(n.floatValue());
        }
        if (numberType.equals(Double.class)) {
            return new Double(n.doubleValue());
        }
        if (numberType.equals(BigDecimal.class)) {
            return new BigDecimal(n.toString());
        }
        throw new IllegalArgumentException("Cant convert a " + n.getClass() + " to a " + numberType);
    }

    private static DatabaseException wrap(SQLException e) {
        return new DatabaseException(e.getMessage(), e);
    }

    private static DatabaseException wrapWithQuery(SQLException e, String query, Object... pars) {
        return new DatabaseException(e.getMessage() + " - query: " + formatQuery(query, pars), e);
    }

    /**
     * Builds an error with no cause; the message carries the query as rendered by formatQuery.
     */
    static DatabaseException newQueryError(String msg, String query, Object... args) {
        return new DatabaseException(msg + " - query: " + formatQuery(query, args));
    }

    /**
     * Splits the query on each ? and appends the matching argument after each piece. null becomes
     * NULL, and numbers and booleans are written as plain text. Dates become a quoted Timestamp,
     * and everything else is quoted with backslashes and single quotes escaped. Example: "a = ?
     * AND b = ?" with 5 and "x'y" gives "a = 5 AND b = 'x\'y'". Only as many arguments as there
     * are pieces are used.
     */
    static String formatQuery(String query, Object[] args) {
        StringBuilder out = new StringBuilder();
        String[] parts = query.split("\\?");
        for (int i = 0; i < parts.length; ++i) {
            out.append(parts[i]);
            if (i < args.length) {
                if (args[i] == null) {
                    out.append("NULL");
                    continue;
                }
                if (!(args[i] instanceof Number) && !(args[i] instanceof Boolean)) {
                    if (args[i] instanceof Date) {
                        out.append("'");
                        out.append(new Timestamp(((Date) args[i]).getTime()).toString());
                        out.append("'");
                        continue;
                    }
                    out.append("'");
                    out.append(String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'"));
                    out.append("'");
                    continue;
                }
                out.append(String.valueOf(args[i]));
            }
        }
        return out.toString();
    }
}
