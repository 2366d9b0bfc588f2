/*
 * Runs an external command and collects its standard output as a list of lines, then offers
 * string-list transforms that can be chained on that output. Each transform builds and returns a
 * new list, leaves its input untouched, and casts every element to String. Debug traces of
 * commands, stderr and failures are logged only when the extra-debug setting is on.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helpers for running commands and processing the lines of their output.
 */
public class CommandUtils
    {
    private static final Logger LOG = Logger.getLogger(CommandUtils.class);

    /**
     * Gates every debug message on the application's extra-debug flag, so command traces and
     * stderr lines are dropped when it is off.
     */
    private static void logDebug(String msg)
        {
        if (AppConfig.isExtraDebugEnabled())
            LOG.debug(msg);
        }

    /**
     * Executes a process.
     * 
     * @return The STDOUT of the process
     */
    public static ArrayList exec2(String... cmd)
        {
        Process process = null;
        BufferedReader outReader = null;
        BufferedReader errReader = null;
        ArrayList out = new ArrayList();

        try
            {
            logDebug("Ex " + Arrays.asList(cmd));
            String inc = null;
            process = Runtime.getRuntime().exec(cmd);
            outReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Stdout is read to its end before stderr is read; stderr lines go only to the debug
            // log, never into the result.
            while ((inc = outReader.readLine()) != null)
                out.add(inc);

            while ((inc = errReader.readLine()) != null)
                logDebug("STDERR " + inc);
            process.destroy();
            }
        catch (Exception ex)
            {
            logDebug("" + ex);
            // Any failure, including one part way through reading, discards the lines already
            // collected and returns an empty list.
            out = new ArrayList();
            }
        finally
            {
            // Errors while closing are swallowed so they cannot replace the result; destroy is
            // repeated here because the try block may have failed before reaching it.
            try
                {
                if (errReader != null)
                    errReader.close();
                if (outReader != null)
                    outReader.close();
                if (process != null)
                    process.destroy();
                }
            catch (Exception ex)
                {
                }
            }
        return out;
        }

    /**
     * Filters on a string not case-sensitive.
     */
    public static List filterContaining(List in, String substring)
        {
        // Lowercasing both sides makes the match case-insensitive; an empty substring keeps every
        // element.
        substring = substring.toLowerCase();
        List out = new ArrayList();
        for (Iterator iter = in.iterator(); iter.hasNext();)
            {
            String n = (String)iter.next();
            if (n.toLowerCase().indexOf(substring) >= 0)
                {
                out.add(n);
                }
            }
        return out;
        }

    /**
     * Trims all strings in the list.
     */
    public static List trimAll(List in)
        {
        List out = new ArrayList();
        for (Iterator iter = in.iterator(); iter.hasNext();)
            out.add(((String)iter.next()).trim());
        return out;
        }

    /**
     * Returns the part of each string that follows the first character of the token.
     */
    public static List substringAfter(List in, String token)
        {
        List out = new ArrayList();
        for (Iterator iter = in.iterator(); iter.hasNext();)
            {
            String n = (String)iter.next();
            // Only the first occurrence counts, and exactly one character is skipped after it, so
            // with token "=>" the string "a=>b" yields ">b"; elements without the token are
            // dropped.
            int pos = n.indexOf(token);
            if (pos >= 0)
                {
                out.add(n.substring(pos + 1));
                }
            }
        return out;
        }

    /**
     * Processes regular expressions.
     */
    public static List replaceAll(List in, String regex, String replace)
        {
        List out = new ArrayList();
        for (Iterator iter = in.iterator(); iter.hasNext();)
            {
            String n = (String)iter.next();
            // regex and replace follow String.replaceAll rules, so "$" and "\" in replace act as
            // group references and escapes.
            out.add(n.replaceAll(regex, replace));
            }
        return out;
        }
    }
