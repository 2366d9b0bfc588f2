package unnamed;

import javax.sql.DataSource;

/**
 * Holds the data source of the slow_query table; its users write the rows themselves.
 */
public class SlowQueryDao {
	/**
	 * Public and set by injection; it is null until setDataSource is called.
	 */
	public DataSource dataSource;

	@Injectable
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
