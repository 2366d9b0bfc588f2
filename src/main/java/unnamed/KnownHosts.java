/*
 * Keeps named binary entries in memory and reads or writes them as text lines of comma-joined
 * names, a type name and base64 data. load parses a file line by line into addOrReplace, which
 * replaces the first entry for which sharesNameWith holds, so a later line overrides an earlier
 * one. save writes each entry back through formatLine in list order.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * <P>A KnownHosts object is a container for {@link NamedBlob}s, stored one per
 * line as comma-separated names, a type name and base64-encoded data.</P>
 */
public final class KnownHosts {
    ArrayList<NamedBlob> entries = new ArrayList<>();

    public final void load(File file) {
        try {
            // A missing, unreadable or non-file path fails before any reading; the IOException
            // then reaches the caller unchecked through sneakyThrow.
            if (file.exists() == false || file.canRead() == false
                    || file.isFile() == false) { throw new IOException("File "
                    + file.getAbsolutePath() + " does not exist, is not readable or is not a file."); }
            final String fileAsString = new String(FileUtils.readBytes(file
                    .getAbsolutePath()));
            // Lines are split only on newline, so a carriage return from CRLF line endings stays
            // at the end of the third field.
            final String[] lines = fileAsString.split("\n");
            for (Iterator lineIter = Arrays.asList(lines).iterator(); lineIter
                    .hasNext();) {
                final String line = (String) lineIter.next();
                // Empty lines are skipped; any other line needs exactly three fields split on
                // single spaces, so "a,b t data" gives names [a, b], while a double space makes it
                // malformed.
                if (line.length() > 0) {
                    final String[] fields = line.split(" ");
                    if (fields.length != 3) { throw new IOException(
                            "Malformed line data"); }
                    final String[] names = fields[0].split(",");
                    final byte[] data = Base64.decode(fields[2].toCharArray());
                    final NamedBlob entry = new NamedBlob(names, fields[1],
                            data);
                    addOrReplace(entry);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable lets parse, decode and I/O failures all leave load without a
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Replacing in place keeps the entry's position, so save keeps the order; only the first
     * matching entry is replaced even if several share a name.
     */
    public final void addOrReplace(NamedBlob entry) {
        for (int i = 0; i < entries.size(); i++) {
            if ( entries.get(i).sharesNameWith( entry )) {
                entries.set( i, entry );
                return;
            }
        }

        entries.add(entry);
    }

    private void removeEntry(NamedBlob entry) {
        for (int i = 0; i < entries.size(); i++) {
            if ( entries.get(i).sharesNameWith( entry ) ) {
                entries.remove( i );
                return;
            }
        }
    }

    /**
     * Creates the file if absent, then requires it to be writable before formatting the entries.
     */
    public final void save(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        if (file.canWrite() == false) { throw new IOException(
                "Can't write to file " + file.getAbsolutePath()); }

        final ArrayList data = new ArrayList();
        for (final Iterator entryIter = entries.iterator(); entryIter
                .hasNext();) {
            final NamedBlob next = (NamedBlob) entryIter.next();
            data.add(formatLine(next));
        }

        FileUtils.writeLines(file.getAbsolutePath(), data);
    }

    public final void clear() {
        entries.clear();
    }

    /**
     * Returns a new list, so callers can't change the stored list, though the entries themselves
     * are shared.
     */
    public final ArrayList<NamedBlob> getEntries() {
        return new ArrayList<>(entries);
    }

    /**
     * Builds the form parseLine splits: names [a, b] with type t give "a,b t" followed by a space
     * and the base64 data.
     */
    static String formatLine(NamedBlob entry) {
        final StringBuilder line = new StringBuilder();

        for (int i = 0; i < entry.names.length; i++) {
            if (i != 0) {
                line.append(',');
            }
            line.append(entry.names[i]);
        }

        line.append(' ');
        line.append(entry.name);
        line.append(' ');

        final String keyData = new String(Base64.encode(entry.data));
        line.append(keyData);

        return line.toString();
    }

    private static NamedBlob parseLine(String line) throws IOException {
        final String[] fields = line.split(" ");
        if (fields.length != 3) { throw new IOException(
                "Malformed line data"); }

        final String[] names = fields[0].split(",");
        final char[] base64 = fields[2].toCharArray();
        final byte[] data = Base64.decode(base64);
        return new NamedBlob(names, fields[1], data);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
