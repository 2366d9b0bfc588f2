/*
 * Holds one row of a query's EXPLAIN output as settable fields: table, join type, possible keys,
 * key, key length, ref, estimated rows and the Extra text, plus the ExplainSelect the row belongs
 * to. The TYPE_ constants hold join type values and the EXTRA_ constants and patterns hold Extra
 * phrases. usesTemporary and usesFilesort test the Extra text against two of those phrases by
 * substring.
 */
package unnamed;

public final class ExplainRow {

    /**
     * Join type values as they appear in the type column; ALL alone is upper case.
     */
    private static String TYPE_SYSTEM           = "system";
    private static String TYPE_CONST            = "const";
    private static String TYPE_EQ_REF           = "eq_ref";
    private static String TYPE_REF              = "ref";
    private static String TYPE_FULLTEXT         = "fulltext";
    private static String TYPE_REF_OR_NULL      = "ref_or_null";
    private static String TYPE_INDEX_MERGE      = "index_merge";
    private static String TYPE_UNIQUE_SUBQUERY  = "unique_subquery";
    private static String TYPE_INDEX_SUBQUERY   = "index_subquery";
    private static String TYPE_RANGE            = "range";
    private static String TYPE_INDEX            = "index";
    private static String TYPE_ALL              = "ALL";

    /** Estimated number of rows to examine. */
    public int rows;

    /** The "Extra" column of the explain output. */
    public String extra;

    public ExplainRow()
    {
    }

    /**
     * The ExplainSelect this row belongs to; setNode and getNode are its only accessors here.
     */
    public ExplainSelect node;

    public final void setNode(final ExplainSelect argNode)
    {
        node = argNode;
    }
    public final ExplainSelect getNode()
    {
        return node;
    }

    public String table;
    public final String getTable()
    {
        return this.table;
    }

    /**
     * True when "Using temporary" occurs anywhere in the Extra text; a null Extra gives false.
     */
    public final boolean usesTemporary()
    {
        if (extra != null && extra.contains(EXTRA_USING_TEMPORARY)) {
            return true;
        }
        return false;
    }
    /**
     * True when "Using filesort" occurs anywhere in the Extra text; a null Extra gives false.
     */
    public final boolean usesFilesort()
    {
        if (extra != null && extra.contains(EXTRA_USING_FILESORT)) {
            return true;
        }
        return false;
    }
    public final void setTable(final String argTable)
    {
        this.table = argTable;
    }

    public String type;
    public final String getType()
    {
        return this.type;
    }
    public final void setType(final String argType)
    {
        this.type = argType;
    }

    /**
     * Kept as one string, as the column gives it, not split into separate key names.
     */
    public String possibleKeys;
    public final String getPossibleKeys()
    {
        return this.possibleKeys;
    }
    public final void setPossibleKeys(final String argPossibleKeys)
    {
        this.possibleKeys = argPossibleKeys;
    }

    public String key;
    public final String getKey()
    {
        return this.key;
    }
    public final void setKey(final String argKey)
    {
        this.key = argKey;
    }

    /**
     * Kept as text like the other columns, so it is never parsed as a number here.
     */
    public String keyLen;
    public final String getKeyLen()
    {
        return this.keyLen;
    }
    public final void setKeyLen(final String argKeyLen)
    {
        this.keyLen = argKeyLen;
    }

    public String ref;
    public final String getRef()
    {
        return this.ref;
    }
    public final void setRef(final String argRef)
    {
        this.ref = argRef;
    }

    /**
     * The rows estimate as an int; it stays 0 until setRows is called.
     */
    public final int getRows()
    {
        return this.rows;
    }
    public final void setRows(final int argRows)
    {
        this.rows = argRows;
    }

    public final String getExtra()
    {
        return this.extra;
    }
    public final void setExtra(final String argExtra)
    {
        this.extra = argExtra;
    }

    /**
     * Phrases of the Extra column; all are plain text except the two _PATTERN entries, which are
     * regular expressions. For example RANGE_CHECKED_PATTERN matches "Range checked for each
     * record (index map: 7)" with any text around it, and SCANNED_DATABASES_PATTERN matches
     * "Scanned 2 databases".
     */
    private static String EXTRA_DISTINCT                = "Distinct";
    private static String EXTRA_FULL_SCAN_ON_NULL_KEY   = "Full scan on NULL key";
    private static String EXTRA_IMPOSSIBLE_WHERE        = "Impossible WHERE noticed after reading const tables";
    private static String EXTRA_NO_TABLES               = "No tables";
    private static String EXTRA_NOT_EXISTS              = "Not exists";
    private static String RANGE_CHECKED_PATTERN         = ".*Range checked for each record \\(index map: [0-9]+\\).*";
    private static String SCANNED_DATABASES_PATTERN     = "Scanned [0-9]+ databases";
    private static String EXTRA_SELECT_TABLES_OPTIMIZED_AWAY = "Select tables optimized away";
    private static String EXTRA_SKIP_OPEN_TABLE         = "Skip_open_table";
    private static String EXTRA_OPEN_FRM_ONLY           = "Open_frm_only";
    private static String EXTRA_OPEN_TRIGGER_ONLY       = "Open_trigger_only";
    private static String EXTRA_OPEN_FULL_TABLE         = "Open_full_table";
    private static String EXTRA_USING_FILESORT          = "Using filesort";
    private static String EXTRA_USING_INDEX             = "Using index";
    private static String EXTRA_USING_INDEX_CONDITION   = "Using index condition";
    private static String EXTRA_USING_INDEX_FOR_GROUP_BY = "Using index for group-by";
    private static String EXTRA_USING_JOIN_BUFFER       = "Using join buffer";
    private static String EXTRA_USING_MRR               = "Using MRR";
    /**
     * These three stop at the opening parenthesis, so a substring test matches them whatever index
     * list follows.
     */
    private static String EXTRA_USING_SORT_UNION        = "Using sort_union(";
    private static String EXTRA_USING_UNION             = "Using union(";
    private static String EXTRA_USING_INTERSECT         = "Using intersect(";
    private static String EXTRA_USING_TEMPORARY         = "Using temporary";
    private static String EXTRA_USING_WHERE             = "Using where";

}
