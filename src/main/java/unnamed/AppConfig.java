/*
 * Loads a properties resource from the class path once, during static initialisation, and serves
 * its values through static getters. Most URL getters append a fixed path to one of two
 * base-server properties: the plain one for the buy, forum, doc, contact and changelog pages, and
 * the HTTPS one for the update, bug-report and license API endpoints.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static access to the application properties bundled on the class path.
 */
public class AppConfig {
    private static Properties properties = new Properties();
    static {
        InputStream stream = AppConfig.class.getClassLoader().getResourceAsStream("al.class.");
        // A missing resource throws a RuntimeException from the static block, so the class fails
        // to initialise and no getter can be used.
        if (stream == null) {
            throw new RuntimeException("Properties not found");
        }

        try {
            properties.load(stream);
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getVersion() {
        return properties.getProperty("version");
    }

    public static String getUpdateServer() {
        return properties.getProperty("updateServer");
    }

    private static String getUpdateServerHttps() {
        return properties.getProperty("updateServerHttps");
    }

    public static String getBuyUrl() {
        // If the updateServer property is absent, getProperty returns null and the concatenation
        // yields the text "null/buy/"; the same holds for the other URL getters.
        return getUpdateServer() + "/buy/";
    }

    public static String getForumUrl() {
        return getUpdateServer() + "/forum/";
    }

    public static String getDocUrl() {
        return getUpdateServer() + "/doc/";
    }

    public static String getUpdateApiUrl() {
        return getUpdateServerHttps() + "/api/update/";
    }

    public static String getBugReportUrl() {
        return getUpdateServerHttps() + "/api/bugreport/";
    }

    public static String getLicenseUrl() {
        return getUpdateServerHttps() + "/api/license/";
    }

    public static String getChangelogUrl() {
        // The query string is built from the version and productCode properties without URL
        // encoding, so those values must already be valid in a query string.
        return getUpdateServer() + "/api/update/changelog.php?version=" + getVersion() + "&product_code=" + getProductCode();
    }

    public static boolean isBugReportingEnabled() {
        // Only the text true, in any letter case, enables the flag; a missing property or any
        // other value gives false.
        return "true".equalsIgnoreCase(properties.getProperty("bugReportingEnabled"));
    }

    public static boolean isExtraDebugEnabled() {
        return "true".equalsIgnoreCase(properties.getProperty("extraDebugEnabled"));
    }

    public static String getSupportEmail() {
        return "support@vendor.example";
    }

    public static String getContactUrl() {
        return getUpdateServer() + "/contact/";
    }

    public static String getProductCode() {
        return properties.getProperty("productCode");
    }

    public static String getFacebookUrl() {
        return "http://www.facebook.com/exampleproduct";
    }
}
