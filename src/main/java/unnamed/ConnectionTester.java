/*
 * Runs a staged connection check against a MySQL-family server and reports which global privileges
 * the account lacks. testConnection first resolves the host and opens a plain TCP socket to it. It
 * then pings through a MariaDbSession, reads the server version and runs the open-tables, status
 * and process-list queries. Last, it parses the account's grants. The local failurePrefix is
 * advanced before each database stage, so a DatabaseException is reported with text naming the
 * stage that failed. The version read in the third stage is stored in the result and decides which
 * statements checkOpenTables, checkGrants and fetchGrants issue.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class ConnectionTester {
   private static final Logger logger = Logger.getLogger(ConnectionTester.class);
   private static String showViewPrivilege = "SHOW VIEW";
   private static String processPrivilege = "PROCESS";
   private static String selectPrivilege = "SELECT";

   public static ConnectionTestResult testConnection(DataSource dataSource, ConnectionSettings settings) {
      // SQLException is thrown without being declared
      try {
         // serverVersion is set before checkGrants runs, because checkGrants reads it from the
         // result; the grant flags, warning and grant statement are filled in only by checkGrants.
         ConnectionTestResult result = new ConnectionTestResult();
         MariaDbSession session = new MariaDbSession(dataSource);
         // Stays empty while only the network is checked; network failures arrive as IOExceptions
         // with their own catch blocks, so the prefix matters only from the ping onward.
         String failurePrefix = "";
         String host = "";
         int port = 0;

         try {
            // Without SSH the database host and port are checked, with SSH those of the SSH server.
            host = settings.configured ? settings.host : settings.databaseHost;
            port = settings.configured ? settings.port : settings.databasePort;

            // Resolution happens first so that an unknown name surfaces as UnknownHostException;
            // that catch must stay above the IOException catch, because UnknownHostException is a
            // subclass of IOException.
            InetAddress address = InetAddress.getByName(host);
            checkReachable(address, port);
            // Set before the ping so that a DatabaseException during login is reported as a login
            // failure, with the prefix on a line of its own.
            failurePrefix = Messages.getString("dlg.ConnectionTester.loginfailed") + "\n";
            session.ping();
            failurePrefix = Messages.getString("dlg.ConnectionTester.commandsfailed");
            ServerVersion version = result.serverVersion = fetchServerVersion(session);
            checkOpenTables(session, version);
            showGlobalStatus(session);
            showProcessList(session);
            failurePrefix = Messages.getString("dlg.ConnectionTester.checkgrantsfailed");
            checkGrants(session, result);
         } catch (UnknownHostException e) {
            logger.info("Error when testing datasource - " + e.getMessage(), e);
            // Error texts are word-wrapped at 100 columns here and in the DatabaseException
            // branch.
            throw new SQLException(TextUtils.wrapWords(Messages.getFormatted("dlg.ConnectionTester.hostnotfound", host), 100));
         } catch (IOException e) {
            logger.info("Error when testing datasource - " + e.getMessage(), e);
            String info;
            // With SSH configured, the host and port that failed belong to the SSH server, so only
            // the SSH hint is shown; otherwise three hints are listed, each on its own line
            // starting with "- ".
            if (settings.configured) {
               info = Messages.getString("dlg.ConnectionTester.connectinfossh");
               throw new SQLException(Messages.getFormatted("dlg.ConnectionTester.connectfailed", host, port) + "\n" + "- " + info);
            } else {
               info = Messages.getString("dlg.ConnectionTester.connectinfo1");
               String info2 = Messages.getString("dlg.ConnectionTester.connectinfo2");
               String info3 = Messages.getString("dlg.ConnectionTester.connectinfo3");
               throw new SQLException(Messages.getFormatted("dlg.ConnectionTester.connectfailed", host, port) + "\n" + "- " + info + "\n" + "- " + info2 + "\n" + "- " + info3);
            }
         } catch (DatabaseException e) {
            Throwable cause;
            // The innermost cause is logged and reported rather than the wrapping exception, so
            // the user sees the driver's own message.
            logger.info("Error when testing datasource - " + (cause = RootCauseFinder.rootCause(e)).getMessage(), cause);
            String message;
            if ((message = cause.getMessage()) == null) {
               throw new SQLException(TextUtils.wrapWords(failurePrefix + message, 100), cause);
            }

            int newline;
            // Only the first line of a multi-line message is kept, e.g. "Access denied\nmore
            // detail" becomes "Access denied"; then, as in the other branches, it is prefixed and
            // wrapped.
            if ((newline = message.indexOf("\n")) == -1) {
               throw new SQLException(TextUtils.wrapWords(failurePrefix + message, 100), cause);
            }

            message = message.substring(0, newline);
            throw new SQLException(TextUtils.wrapWords(failurePrefix + message, 100), cause);
         }

         return result;
      } catch (Throwable undeclared) {
         // rethrow lets checked exceptions such as the SQLExceptions built above leave this method
         // unchanged without a throws clause; the "throw" keyword only tells the compiler control
         // ends here.
         throw rethrow(undeclared);
      }
   }

   private static void showProcessList(QueryRunner runner) {
      runner.queryForList("SHOW FULL PROCESSLIST");
   }

   private static void showGlobalStatus(QueryRunner runner) {
      // The GLOBAL keyword sits in a MySQL versioned comment, so it is executed only by servers at
      // or above version 5.0.2; older servers run plain SHOW STATUS.
      runner.queryForList("SHOW /*!50002 GLOBAL */ STATUS");
   }

   private static void checkOpenTables(QueryRunner runner, ServerVersion version) {
      // compareVersion returning 0 or more means the server is at least 4.0.0; older servers only
      // get a logged warning and the query is skipped.
      if (version.compareVersion("4.0.0") >= 0) {
         runner.queryForList("SHOW OPEN TABLES");
      } else {
         logger.warn("Open tables not supported before 4.0.0, current version is " + version);
      }

   }

   private static ServerVersion fetchServerVersion(QueryRunner runner) {
      String version = (String) runner.queryForObject("SELECT VERSION()");
      return new ServerVersion(version);
   }

   private static void checkGrants(QueryRunner runner, ConnectionTestResult result) {
      String incompleteInfo = Messages.getString("dlg.ConnectionTester.incompletegrantsinfo");
      // Grants are not inspected before 4.0.6; all three flags are set optimistically and only
      // the warning is filled in.
      if (result.serverVersion.compareVersion("4.0.6") < 0) {
         String notVerified = Messages.getFormatted("dlg.ConnectionTester.grantsnotverified", result.serverVersion);
         String warning = notVerified + " " + incompleteInfo;
         result.warning = warning;
         result.processGranted = true;
         result.selectGranted = true;
         result.showViewGranted = true;
         logger.warn(warning);
      } else {
         // Built up front but only used if a privilege turns out to be missing; it is wrapped at
         // 90 columns, not 100.
         String notEnough = TextUtils.wrapWords(Messages.getString("dlg.ConnectionTester.notenoughgrants") + " " + incompleteInfo, 90);
         List grants = fetchGrants(runner, result.serverVersion);
         StringBuffer report;
         (report = new StringBuffer()).append("Current ");
         String grantee = null;
         Set<String> missing;
         (missing = new HashSet<>()).add("SELECT");
         missing.add("PROCESS");
         missing.add("SHOW VIEW");
         boolean headerWritten = false;

         // Each row is a column-to-value map; the header loop runs once, for the first row only.
         for (Map grantRow : (List<Map>) grants) {
            if (!headerWritten) {
               for (String column : (Set<String>) grantRow.keySet()) {
                  report.append(column).append(":\n");
               }

               headerWritten = true;
            }

            for (Object value : grantRow.values()) {
               String grant = (String) value;
               int index;
               // Everything after IDENTIFIED BY is cut, so password text from the grant never
               // reaches the report or the log.
               if ((index = grant.indexOf(" IDENTIFIED BY ")) != -1) {
                  grant = grant.substring(0, index) + " IDENTIFIED BY ...";
               }

               report.append(grant).append("\n");
               String allHosts = " ON *.* TO ";
               // Only grants ON *.* count toward the check; grants on single databases are still
               // listed in the report but are skipped here.
               if ((index = grant.indexOf(allHosts)) == -1) {
                  logger.debug("Skipping grant statement since it is not for all hosts " + grant);
                  continue;
               }

               // The grantee is taken from the first global grant only and is reused for the
               // suggested GRANT statement.
               if (grantee == null) {
                  grantee = extractGrantee(grant, index + allHosts.length());
               }

               // text between "GRANT " and " ON *.* TO "
               String privileges = grant.substring(6, index);
               // ALL PRIVILEGES covers all three, so the set is emptied and stays empty for the
               // remaining rows.
               if (privileges.contains("ALL PRIVILEGES")) {
                  missing.clear();
                  continue;
               }

               // Matches are collected first and removed after the loop, so the set is not
               // modified while it is being iterated.
               List<String> granted = new ArrayList<>();
               for (String privilege : missing) {
                  // Substring match on the privilege list, e.g. "SELECT, PROCESS" removes SELECT
                  // and PROCESS and leaves SHOW VIEW missing.
                  if (privileges.contains(privilege)) {
                     granted.add(privilege);
                  }
               }

               missing.removeAll(granted);
            }
         }

         // Each flag is true exactly when its privilege was removed from the set or the set was
         // cleared.
         result.processGranted = !missing.contains("PROCESS");
         result.selectGranted = !missing.contains("SELECT");
         result.showViewGranted = !missing.contains("SHOW VIEW");
         if (!missing.isEmpty()) {
            StringBuilder missingList = new StringBuilder();

            for (String privilege : missing) {
               if (missingList.length() > 0) {
                  missingList.append(", ");
               }

               missingList.append(privilege);
            }

            // E.g. with SHOW VIEW missing and grantee "'u'@'%';", this yields "GRANT SHOW VIEW ON
            // *.* TO 'u'@'%';"; with several missing, their order follows HashSet iteration, which
            // is unspecified.
            result.grantStatement = "GRANT " + missingList.toString() + " ON *.* TO " + (grantee != null ? grantee : "...");
            result.warning = notEnough + "\n\n" + report.toString() + "\n\n" + Messages.getString("dlg.ConnectionTester.privmissing");
         }
      }
   }

   // Reads the grantee up to the first space or ';' outside quotes
   private static String extractGrantee(String grant, int start) {
      // A quote toggles the state, so a space inside 'u'@'my host' does not end the grantee; for
      // "'u'@'%' IDENTIFIED BY ..." the result is "'u'@'%';".
      boolean inQuotes = false;

      for(int i = start; i < grant.length(); ++i) {
         if (grant.charAt(i) == '\'') {
            inQuotes = !inQuotes;
         }

         if ((grant.charAt(i) == ';' || grant.charAt(i) == ' ') && !inQuotes) {
            return grant.substring(start, i) + ';';
         }
      }

      // Null when no unquoted space or ';' follows, e.g. when the grantee ends the string; the
      // caller then puts "..." in the suggested statement.
      return null;
   }

   private static List fetchGrants(QueryRunner runner, ServerVersion version) {
      // From 4.1.2, plain SHOW GRANTS lists the current account; from 4.0.6, the account is read
      // from CURRENT_USER() and named explicitly; checkGrants never calls this below 4.0.6.
      if (version.compareVersion("4.1.2") >= 0) {
         return runner.queryForList("SHOW GRANTS");
      } else if (version.compareVersion("4.0.6") >= 0) {
         String currentUser = (String) runner.queryForObject("SELECT CURRENT_USER()");
         // E.g. "app@localhost" splits into "app" and "localhost", which are bound as the two
         // parameters; any other number of parts is rejected.
         String[] parts = currentUser.split("@");
         if (parts.length != 2) {
            throw new RuntimeException("Failed to check grants - unparseable CURRENT_USER(), got \"" + currentUser + "\", expected user@host");
         } else {
            return runner.queryForList("SHOW GRANTS FOR ?@?", parts[0], parts[1]);
         }
      } else {
         throw new RuntimeException("Version " + version + " not supported.");
      }
   }

   private static void checkReachable(InetAddress address, int port) throws IOException {
      Socket socket = new Socket();
      // Waits at most 5000 ms; the socket is closed straight away because only reachability is
      // tested.
      socket.connect(new InetSocketAddress(address, port), 5000);
      socket.close();
   }

   private static String firstLine(String text) {
      if (text == null) {
         return text;
      } else {
         int newline;
         if ((newline = text.indexOf("\n")) == -1) {
            return text;
         } else {
            text = text.substring(0, newline);
            return text;
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, and T is inferred as RuntimeException at the call
      // site, so the original Throwable is thrown unchanged without being declared.
      throw (T) thrown;
   }
}
