/*
 * Reads and rewrites the status_var_enabled table with QueryRunner over the injected DataSource.
 * getEnabled maps every row through StatusVarRowMapper. saveAll empties the table and then inserts
 * one row per StatusVarRef. The status variable cache is injected and stored but not read here.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

public class StatusVarEnabledDao {
  public DataSource dataSource;

  StatusVarCache statusVarCache;

  @Injectable
  public void setDataSource(DataSource ds) {
    this.dataSource = ds;
  }

  @Injectable
  public void setStatusVarCache(StatusVarCache statusVarCache) {
    this.statusVarCache = statusVarCache;
  }

  /**
   * Returns the enabled status variables.
   */
  public final List getEnabled() {
    return new QueryRunner(this.dataSource)
        .queryMapped(
            "SELECT * FROM status_var_enabled",
            new Object[] {},
            new StatusVarRowMapper());
  }

  private void saveAll(List statusVars) {
    QueryRunner jdbcTemplate = new QueryRunner(this.dataSource);

    // Emptying the table first leaves it holding exactly the given list; a repeated entry is
    // inserted twice.
    jdbcTemplate.update("TRUNCATE TABLE status_var_enabled");

    String sql = "INSERT INTO status_var_enabled (status_var_id) VALUES(?)";

    for (Iterator i = statusVars.iterator(); i.hasNext(); ) {
      StatusVarRef el = (StatusVarRef) i.next();

      jdbcTemplate.update(sql, el.ref.value);
    }
  }
}
