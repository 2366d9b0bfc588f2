/*
 * Parses a version string into a list of integers and orders versions by comparing those integers
 * from left to right. Before the string is split on dots, any text from the first dash is dropped
 * and every character other than a digit or a dot is removed. When one version is a prefix of a
 * longer one, the shorter sorts first, so 5.1 comes before 5.1.0.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A version string parsed into numeric components for comparison.
 */
public final class ServerVersion implements Comparable {
    private final String versionText;
    private final ArrayList parts = new ArrayList();

    public ServerVersion(String version) {
        this.versionText = version;
        String v = version;
        int dash;
        // Any suffix from the first dash is dropped: "5.1.41-log" becomes "5.1.41".
        if ((dash = version.indexOf('-')) != -1) {
            v = version.substring(0, dash);
        }
        String[] components;
        // An empty piece, as in "5..1" or a string with no digits at all, makes parseInt throw
        // NumberFormatException.
        int len = (components = v.replaceAll("[^0-9.]", "").split("\\.")).length;
        for (int i = 0; i < len; ++i) {
            String p = components[i];
            this.parts.add(Integer.valueOf(Integer.parseInt(p)));
        }
    }

    private String getVersionText() {
        return this.versionText;
    }

    public final Integer getPart(int index) {
        return (Integer) this.parts.get(index);
    }

    private int getPartCount() {
        return this.parts.size();
    }

    public final int compareVersion(String ver) {
        return this.compareWith(new ServerVersion(ver));
    }

    /**
     * Example: 5.1.41 against 5.5 differs at index 1 (1 < 5), so the method returns -1 without
     * looking further.
     */
    private int compareWith(ServerVersion o) {
        int len = Math.min(this.parts.size(), o.parts.size());
        for (int i = 0; i < len; ++i) {
            int result;
            if ((result = compareInts(this.getPart(i).intValue(),
                    o.getPart(i).intValue())) != 0) {
                return result;
            }
        }
        return compareInts(this.parts.size(), o.parts.size());
    }

    private static int compareInts(int x, int y) {
        if (x > y) {
            return 1;
        }
        if (x == y) {
            return 0;
        }
        return -1;
    }

    @Override
    public final String toString() {
        return this.versionText;
    }

    @Override
    public final int compareTo(Object o) {
        return this.compareWith((ServerVersion) o);
    }
}
