/*
 * Stand-in for the H2 1.1 upgrade tool org.h2.upgrade.v1_1.tools.DeleteDbFiles, which is not in
 * the h2 1.3.176 jar nor in any Maven Central artifact. Only the member the program calls.
 */
package org.h2.upgrade.v1_1.tools;

import java.io.File;
import java.sql.SQLException;

public class DeleteDbFiles {

    /**
     * Deletes the files of database db in dir in the old 1.1 format (db.data.db, db.index.db,
     * db.N.log.db and the like).
     */
    public static void execute(String dir, String db, boolean quiet) throws SQLException {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(db + ".") && name.endsWith(".db")) {
                f.delete();
            }
        }
    }
}
