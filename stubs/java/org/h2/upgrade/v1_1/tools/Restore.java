/*
 * Stand-in for the H2 1.1 upgrade tool org.h2.upgrade.v1_1.tools.Restore, which is not in the
 * h2 1.3.176 jar nor in any Maven Central artifact. Only the member the program calls.
 */
package org.h2.upgrade.v1_1.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.h2.message.DbException;

public class Restore {

    /**
     * Extracts the files of database db from the backup zip into directory. A zip without them, or
     * one that cannot be read, fails with error 90031 as the 1.1 tool did.
     */
    public static void execute(String zipFileName, String directory, String db, boolean quiet)
            throws SQLException {
        try {
            boolean found = false;
            InputStream in = new FileInputStream(zipFileName);
            try {
                ZipInputStream zip = new ZipInputStream(in);
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    String name = new File(entry.getName()).getName();
                    if (entry.isDirectory() || !name.startsWith(db + ".")) {
                        continue;
                    }
                    found = true;
                    OutputStream out = new FileOutputStream(new File(directory, name));
                    try {
                        int n;
                        while ((n = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            if (!found) {
                throw new IOException("No database named " + db + " found");
            }
        } catch (IOException e) {
            throw DbException.convertIOException(e, zipFileName).getSQLException();
        }
    }
}
