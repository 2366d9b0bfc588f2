package unnamed;

import java.io.File;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Connection pools on the local H2 databases; a database "name" in dir is the file
 * dir/name.h2.db.
 */
public final class H2ConnectionPools {

	private H2ConnectionPools() {
	}

	/**
	 * @param create whether a missing database is created; otherwise opening it fails.
	 */
	public static JdbcConnectionPool createPool(File dir, String name, boolean create) {
		String url = "jdbc:h2:" + new File(dir, name).getAbsolutePath();
		if (!create) {
			// IFEXISTS=TRUE makes H2 refuse to open a database file that does not exist instead of
			// creating it.
			url += ";IFEXISTS=TRUE";
		}
		return JdbcConnectionPool.create(url, "sa", "");
	}
}
