package unnamed;

import java.io.File;

/**
 * Contains runtime paths.
 */
public final class AppPaths {
		
	/**
	 * Set the path to the data directory, where the embedded database will be stored.
	 * @param dir
	 */
	public static void setDataDir(String dir) {
		// Nothing is checked here; the other path getters build on this value, so it must be set
		// before they are called.
		dataDir = dir;
	}
	
	/**
	 * Get the directory for storing database and other application data.
	 * @return
	 */
	public static String getDataDir() {
		return dataDir;
	}
	
	/**
	 * Get the path to the database.
	 * @return
	 */
	public static String getDbPath() {
		// Both derived paths sit under the data directory, so changing the data directory moves
		// them too.
		return new File(getDataDir(), "db").getAbsolutePath();
	}
	
	/**
	 * Get the path to the .conf directory in the data directory.
	 * @return
	 */
	public static String getConfPath() {
		return new File(getDataDir(), ".conf").getAbsolutePath();
	}

	/**
	 * Get the working directory.
	 * @return
	 */
	public static String getWorkingDir() {
		return ".";
	}

	/**
	 * Get the default .conf location in the working directory.
	 * @return
	 */
	public static String getDefaultConfPath() {
		// Resolved against the process working directory rather than the data directory, so it
		// moves with wherever the application was started.
		return new File(".", ".conf").getAbsolutePath();
	}
	
	/**
	 * Makes sure all directories can be written to.
	 * @return true if all could be created and are writable.
	 */
	public static boolean ensureDirsWritable() {
		
		/* Paths that must be validated. */
		String[] paths = new String[]{
				getDataDir(), getDbPath(), getConfPath()
		};
		
		for (int i = 0; i < paths.length; i++) {
			File dir = new File(paths[i]);
			// mkdirs result is ignored; an already existing directory is fine, and the exists and
			// canWrite check below decides.
			dir.mkdirs();
			if (!dir.exists() || !dir.canWrite()) {
				// Stops at the first failing path, so later directories may stay uncreated.
				return false;
			}
		}
		
		return true;
	}
	
	/* The data directory. */
	public static String dataDir;
	
}
