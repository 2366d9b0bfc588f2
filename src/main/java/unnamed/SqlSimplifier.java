/*
 * Static text transformations on SQL statement strings, built on regular expressions and substring
 * searches. fingerprint collapses whitespace and replaces literals with "?", so statements that
 * differ only in values compare equal. normalizeLimits turns those placeholders back into runnable
 * values, and simplify shortens a statement for display. convertToSelect rewrites DELETE, UPDATE,
 * DO, INSERT ... SELECT and CREATE TABLE ... SELECT into a SELECT, and returns null when it
 * cannot. Most helpers search an uppercased copy and use the positions found there to cut the
 * original string.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Simplifies SQL statements by removing the details from the
 * parameters, leaving only the outline of the query, and converts
 * modifying statements to SELECT statements.
 */
public class SqlSimplifier {

    private static final Logger log = Logger.getLogger(SqlSimplifier.class);

    /**
     * Converts an input query into a fingerprint form that can be used
     * for comparison. Literal values are replaced by "?".
     */
    public static String fingerprint(String input) {
        log.isDebugEnabled();
        String result = input;
        // Leading comments are removed first, so literal replacement works on the statement
        // itself.
        result = stripLeadingComments(result);
        // replace newlines and tabs with spaces
        result = result.replaceAll("[\\r\\n\\t]", " ");
        // strip multiple spaces
        result = result.replaceAll(" +", " ");
        // strip opening and trailing whitespace
        result = result.trim();
        // replace escaped backslashes with "?"
        result = result.replaceAll("\\\\\\\\", "?");
        // remove escapes, convert to single question mark
        result = result.replaceAll("\\\\.", "?");
        // replace contents of strings with "?"
        result = result.replaceAll("'[^']*'", "?");
        // replace contents of double-quoted strings with "?"
        result = result.replaceAll("\"[^\"]*\"", "?");
        // replace numbers with "?"
        result = result.replaceAll("([^\\w.])[0-9.]+([^\\w.])", "$1?$2");
        // Applied twice because each match consumes the delimiter on both sides. In "(1,2)", the
        // first pass gives "(?,2)", since the comma was used up by the match on 1; the second pass
        // gives "(?,?)".
        result = result.replaceAll("([^\\w.])[0-9.]+([^\\w.])", "$1?$2");
        // make sure numbers at beginning or end are replaced, too
        result = result.replaceAll("([^\\w.])[0-9.]+$", "$1?");
        // Covers numbers at the very start, which have no leading delimiter; the next line covers
        // a statement that is only a number.
        result = result.replaceAll("^[0-9.]+([^\\w.])", "?$1");
        result = result.replaceAll("^[0-9.]+$", "?");
        // Drops a minus sign in front of a placeholder that follows an operator, comma or
        // parenthesis, so "a = -?" becomes "a = ?" and negative values share a fingerprint with
        // positive ones.
        result = result.replaceAll("([(+=,<>)]\\s?)-\\?", "$1?");
        // convert NULL to ?
        Pattern p = null;
        Matcher m = null;
        // Run twice for the same reason as the numbers, so both values in "(NULL,NULL)" are
        // replaced. A NULL at the very start of the text is left as is.
        p = Pattern.compile("([^\\w])NULL([^\\w])", Pattern.CASE_INSENSITIVE);
        m = p.matcher(result);
        result = m.replaceAll("$1?$2");
        m = p.matcher(result);
        result = m.replaceAll("$1?$2");
        p = Pattern.compile("([^\\w])NULL$", Pattern.CASE_INSENSITIVE);
        m = p.matcher(result);
        result = m.replaceAll("$1?");
        log.isDebugEnabled();
        return result;

    }

    public static String normalizeLimits(String statement) {
        String result = statement;
        // Java reads "$21" as group 2 followed by a literal 1, since no group 21 exists, so "LIMIT
        // ?, ?" becomes "LIMIT 1, 1".
        result = replaceRegex(result, "([^\\w])(LIMIT\\s+)\\?(\\s*,\\s*)\\?", "$1$21$31");
        result = replaceRegex(result, "([^\\w])(LIMIT\\s+)\\?", "$1$21");
        // The remaining placeholders become the quoted string '1'; for example, "WHERE b = ? LIMIT
        // ?" becomes "WHERE b = '1' LIMIT 1".
        result = result.replaceAll("\\?", "'1'");
        return result;
    }

    private static String replaceRegex(String input, String pattern, String replacement) {
        String result = input;
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(result);
        result = m.replaceAll(replacement);
        return result;
    }

    /**
     * Reduces a statement to its leading keywords and tables, truncated
     * to 5000 characters.
     */
    public static String simplify(String input, int maxLen) {
        String result = input;
        try {
            log.isDebugEnabled();
            // Backticks are removed before the prefix test, so the statement type is detected on
            // plain identifiers; statements of any other type are only truncated.
            result = result.replaceAll("`", "");
            String upper = result.toUpperCase();
            if (upper.startsWith("SELECT ")) {
                result = simplifySelect(result, upper);
            } else if (upper.startsWith("INSERT ")) {
                result = simplifyInsertSelect(result, upper);
            } else if (upper.startsWith("REPLACE ")) {
                result = simplifyInsertSelect(result, upper);
            } else if (upper.startsWith("UPDATE ")) {
                result = stripUpdateSet(result, upper);
            }
            result = truncate(result, maxLen);
            log.isDebugEnabled();
        } catch (Exception e) {
            // On failure, result holds whatever stage had been reached, which is returned
            // unchanged.
            log.warn("Failed to simplify query " + result, e);
        }
        return result;
    }

    public static String truncate(String input, int maxLen) {
        String result = input;
        // maxLen must be at least 3. A longer input keeps maxLen - 3 characters plus "...", so
        // with maxLen 10 a 15-character input becomes 7 characters and "...", 10 in all.
        if (result.length() > maxLen) {
            result = result.substring(0, maxLen - 3) + "...";
        }
        return result;
    }

    private static String stripUpdateSet(String input, String upper) {
        // For example, "UPDATE t SET a=1 WHERE id=2" becomes "UPDATE t ... WHERE id=2". With no
        // WHERE, ORDER BY or LIMIT, everything after SET is dropped, leaving "UPDATE t ...".
        int start = upper.indexOf(" SET ");
        StringBuffer flat = new StringBuffer();
        if (start == -1) {
            return input;
        }
        flat.append(input.substring(0, start));
        flat.append(" ...");
        int from = 0;
        if ((from = upper.indexOf(" WHERE ")) == -1) {
            from = upper.indexOf(" ORDER BY ");
        }
        if (from == -1) {
            from = upper.indexOf(" LIMIT ");
        }
        if (from != -1) {
            flat.append(input.substring(from));
        }
        return flat.toString();
    }

    private static String simplifyInsertSelect(String input, String upper) {
        StringBuffer result = new StringBuffer();
        String[] words = input.split(" ");
        String word = null;
        // Leading keywords are copied. At the first non-keyword word, usually the table name, the
        // word is appended and then either the simplified SELECT part or "...", and the loop
        // stops.
        for (int i = 0; i < words.length; i++) {
            words = input.split(" ");
            word = words[i];
            if (isKeyword(word)) {
                result.append(word).append(" ");
            } else {
                result.append(word).append(" ");
                int from = upper.indexOf(" SELECT ");
                // The SELECT is searched in the whole statement. One whose preceding space follows
                // "(" is treated as a subquery and replaced by "..." instead. For example, "INSERT
                // INTO t SELECT a, b FROM s" gives "INSERT INTO t SELECT ... FROM s".
                if ((from != -1) && (upper.charAt(from - 1) != '(')) {
                    String subquery = input.substring(from + 1);
                    result.append(simplifySelect(subquery, subquery.toUpperCase()));
                } else {
                    result.append("...");
                }
                break;
            }
        }
        return result.toString();
    }

    private static String simplifySelect(String input, String upper) {
        // Without FROM, indexOf gives -1, the sum is 0, and the whole input is taken as the prefix
        // to scan.
        int from = upper.indexOf(" FROM ") + 1;
        if (from == 0) {
            from = input.length();
        }
        String prefix = input.substring(0, from);
        String suffix = input.substring(from);
        String[] words = prefix.split(" ");
        StringBuffer flat = new StringBuffer();
        // Only the space-separated words before FROM are checked; the first non-keyword and
        // everything after it up to FROM collapse into "...".
        for (String word: words) {
            if (isKeyword(word)) {
                flat.append(word).append(" ");
            } else {
                flat.append("... ");
                break;
            }
        }
        flat.append(suffix);
        return flat.toString();
    }

    private static boolean isKeyword(String input) {
        return KEYWORDS.contains(input.toUpperCase());
    }

    /**
     * Compared against single space-separated words, uppercased by isKeyword.
     */
    private static HashSet KEYWORDS = new HashSet(Arrays.asList(new String[]{
        "SELECT",
        "ALL",
        "DELAYED",
        "DELETE",
        "DISTINCT",
        "DISTINCTROW",
        "FROM",
        "HIGH_PRIORITY",
        "IGNORE",
        "INSERT",
        "INTO",
        "LIMIT",
        "LOW_PRIORITY",
        "ORDER BY",
        "REPLACE",
        "SELECT",
        "SET",
        "SQL_BIG_RESULT",
        "SQL_BUFFER_RESULT",
        "SQL_CACHE",
        "SQL_CALC_FOUND_ROWS",
        "SQL_NO_CACHE",
        "SQL_SMALL_RESULT",
        "STRAIGHT_JOIN",
        "UPDATE",
        "WHERE",
    }));

    /**
     * Modifies an input query to produce a SELECT statement that
     * will list the rows affected by the original query.
     */
    public static String convertToSelect(String input) {
        // Stays null for any statement type not listed below.
        String result = null;
        String upper = input.toUpperCase();
        if (upper.startsWith("DELETE ")) {
            result = convertDeleteToSelect(input, upper);
        } else if (upper.startsWith("UPDATE ")) {
            result = convertUpdateToSelect(input, upper);
        } else if (upper.startsWith("DO ")) {
            result = convertDoToSelect(input);
        } else if (upper.startsWith("INSERT ")) {
            result = extractInsertSelect(input, upper);
        } else if (upper.startsWith("CREATE TABLE ")) {
            result = extractCreateSelect(input, upper);
        }
        return result;
    }

    private static String extractCreateSelect(String input, String upper) {
        String result = null;
        // "CREATE TABLE t AS SELECT a FROM s" yields "SELECT a FROM s"; without a SELECT, the
        // result is null.
        int from = upper.indexOf(" SELECT");
        if (from != -1) {
            result = input.substring(from + 1);
        }
        return result;
    }

    private static String extractInsertSelect(String input, String upper) {
        String result = null;
        // Any parenthesized SELECT makes the whole INSERT unconvertible. A trailing ON DUPLICATE
        // KEY UPDATE clause is cut off, so "INSERT INTO t SELECT * FROM s ON DUPLICATE KEY UPDATE
        // a=1" yields "SELECT * FROM s".
        if (containsSubselect(input, upper)) {
            return null;
        }
        int from = upper.indexOf(" SELECT ");
        if (from != -1) {
            int keyPos = upper.indexOf(" ON DUPLICATE KEY UPDATE ");
            if (keyPos != -1) {
                input = input.substring(0, keyPos);
            }
            result = input.substring(from + 1);
        }
        return result;
    }

    private static String convertDoToSelect(String input) {
        // "DO SLEEP(1)" becomes "SELECT SLEEP(1)".
        Pattern p = Pattern.compile("^DO ", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        return m.replaceFirst("SELECT ");
    }

    private static String convertUpdateToSelect(String input, String upper) {
        if (containsSubselect(input, upper)) {
            // statements with subqueries are not converted
            return null;
        }
        String result = null;
        // The optional modifiers are dropped first, so the next replacement sees a plain "UPDATE
        // ". The uppercased copy is rebuilt afterwards because positions changed. "UPDATE IGNORE t
        // SET a=1 WHERE id=2" ends as "SELECT * FROM t WHERE id=2".
        Pattern p = Pattern.compile("^UPDATE (LOW_PRIORITY )?(IGNORE )?", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        result = m.replaceFirst("UPDATE ");
        p = Pattern.compile("^UPDATE ", Pattern.CASE_INSENSITIVE);
        m = p.matcher(result);
        result = m.replaceFirst("SELECT * FROM ");
        upper = result.toUpperCase();
        int setPos = upper.indexOf(" SET ");
        if (setPos == -1) {
            return null;
        }
        int wherePos = upper.indexOf(" WHERE ");
        if (wherePos == -1) {
            wherePos = upper.indexOf(" ORDER BY ");
        } 
        if (wherePos == -1) {
            wherePos = upper.indexOf(" LIMIT ");
        }
        if (wherePos == -1) {
            // With no trailing clause, everything from SET to the end is removed, giving a SELECT
            // over the whole table.
            wherePos = upper.length();
        }
        result = result.substring(0, setPos) + result.substring(wherePos, result.length());
        return result;
    }

    public static boolean isSelect(String input) {
        // Allows leading whitespace and one opening parenthesis; lookingAt anchors only at the
        // start, so "( SELECT 1)" counts.
        Pattern p = Pattern.compile("^\\s*\\(?\\s*SELECT", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(stripLeadingComments(input));
        return m.lookingAt();
    }

    private static String convertDeleteToSelect(String input, String upper) {
        // FROM ... [PARTITION] ... [WHERE ...]
        //      ... [PARTITION] ... USING ... [WHERE ...]
        int from = upper.indexOf(" USING ");
        // The USING form is used only when no JOIN comes before USING. "DELETE FROM t1 USING t1,
        // t2 WHERE t1.id=t2.id" becomes "SELECT * FROM t1, t2 WHERE t1.id=t2.id"; adding 7 skips "
        // USING ".
        if (from != -1) {
            int join = upper.indexOf(" JOIN ");
            if ((join == -1) || (join > from)) {
                return "SELECT * FROM " + input.substring(from + 7);
            }
        }
        from = upper.indexOf(" FROM ");
        if (from == -1) {
            return null;
        }
        // Keeps " FROM " and everything after it, so "DELETE FROM t WHERE a=1" becomes "SELECT *
        // FROM t WHERE a=1".
        return "SELECT *" + input.substring(from);
    }

    private static boolean containsSubselect(String input, String upper) {
        // Callers may pass null to have the uppercased copy built here.
        if (upper == null) {
            upper = input.toUpperCase();
        }
        // Any "(" followed by SELECT counts, including inside string literals and across lines.
        return upper.matches("(?s).*\\(\\s*SELECT.*");
    }

    public static boolean hasLimit(String input) {
        String upperStatement = input.toUpperCase();
        // Only a LIMIT with a single space on both sides is found; one preceded by a newline or
        // tab is not detected.
        if (upperStatement.indexOf(" LIMIT ") != -1) {
            return true;
        }
        return false;
    }

    public static String abbreviate(String input) {
        String result = input;
        int max = Math.min(100, input.length());
        int first = input.indexOf(' ');
        int second = -1;
        int third = -1;
        if (first != -1) {
            second = input.indexOf(' ', first + 1);
        }
        if (second != -1) {
            third = input.indexOf(' ', second + 1);
        }
        // Cuts at the third space if within 100 characters, otherwise the second or first; with no
        // space before 100 it cuts at 100, or at the end of shorter input.
        if ((third != -1) && (third < max)) {
            max = third;
        } else if ((second != -1) && (second < max)) {
            max = second;
        } else if ((first != -1) && (first < max)) {
            max = first;
        }
        result = result.substring(0, max) + " /* TRUNCATED */";
        return result;
    }

    public static String stripLeadingComments(String sql) {
        String text = sql;
        // strip leading block comments, except those starting with "/*!"
        Pattern p = Pattern.compile("^(\\s*/\\*[^!].*?\\*/\\s*){1,}", Pattern.DOTALL);
        Matcher m = p.matcher(text);
        text = m.replaceAll("");
        // remove initial comments having "#" at the beginning of lines
        p = Pattern.compile("^(#([^\\n\\r])*[\\n\\r]+){1,}");
        m = p.matcher(text);
        text = m.replaceAll("");
        return text;
    }

}
