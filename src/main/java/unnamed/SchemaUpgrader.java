package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.h2.tools.RunScript;

/**
 * Brings a database schema to the latest version by running the scripts 1.sql, 2.sql, ... under a
 * class-path folder, from the one after the version stored in the schema_version table.
 */
public final class SchemaUpgrader {
	private final Logger log = Logger.getLogger(getClass());
	private final String catalog;
	private final String schema;
	private final String path;
	private final DataSource dataSource;

	public SchemaUpgrader(String catalog, String schema, String path, DataSource dataSource) {
		this.catalog = catalog;
		this.schema = schema;
		this.path = path;
		this.dataSource = dataSource;
	}

	/** The schema version; 0 for a database that has none yet (an empty database). */
	public final int readVersion() {
		QueryRunner runner = new QueryRunner(dataSource);
		// H2 keeps unquoted names in upper case, hence SCHEMA_VERSION; catalog and schema must be
		// given in that same case.
		if (runner.queryForInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_CATALOG = ?"
				+ " AND TABLE_SCHEMA = ? AND TABLE_NAME = 'SCHEMA_VERSION'", catalog, schema) == 0) {
			return 0;
		}
		// Read as a single row that holds the current version.
		return runner.queryForInt("SELECT version FROM schema_version");
	}

	/** Runs every script newer than the stored version, each followed by its version number. */
	public final void upgrade() {
		int version = readVersion();
		URL script;
		// The path is joined directly, so it needs its trailing slash. From version 3 the loop
		// tries 4.sql, and a missing 4.sql stops it even if 5.sql exists.
		while ((script = SchemaUpgrader.class.getClassLoader().getResource(path + (version + 1) + ".sql")) != null) {
			++version;
			log.info("Upgrading " + catalog + " to version " + version);
			try {
				Connection conn = dataSource.getConnection();
				try {
					Reader in = new InputStreamReader(script.openStream(), "UTF-8");
					try {
						RunScript.execute(conn, in);
					} finally {
						in.close();
					}
				} finally {
					conn.close();
				}
			} catch (SQLException e) {
				throw new DatabaseException(e.getMessage(), e);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			// Stored only after the script succeeded, on a separate connection. The first script
			// must create schema_version, since this update needs it.
			new QueryRunner(dataSource).update("UPDATE schema_version SET version = ?", version);
		}
	}
}
