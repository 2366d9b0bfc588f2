package unnamed;

import java.util.ArrayList;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Data access for the <em>query_example</em> table, which holds query <em>examples</em> (a particular query as it was executed),
 * and for the <em>slowest_query_example</em> table, which points at the slowest example of each query and schema.
 */
public class QueryExampleDao
{
    private Logger logger;
    private DataSource dataSource;
    /**
     * Created in setDataSource; any use before injection fails.
     */
    public QueryRunner template;
    private RowMapper resultMapper;
    
    public QueryExampleDao()
    {
        Logger.getLogger(getClass());
        resultMapper = new QueryExampleRowMapper();
    }


    @Injectable
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
        template = new QueryRunner(this.dataSource);
    }
    
    public final void clear(){
    	// Examples are cleared before the slowest table, which refers to them by id.
    	template.update("TRUNCATE TABLE query_example");
        // Also reset the sequence, so future entries start again at 1.
    	template.update("ALTER TABLE query_example ALTER COLUMN query_example_id RESTART WITH 1");
    	// And the "current slowest" table
    	template.update("TRUNCATE TABLE slowest_query_example");
    }

    /** Insert a new QueryExample into the database.
     * @param qe  The query example. Sets its null primary key value to the newly-generated one.
     * @return  A QueryExampleId instance containing the primary key of the newly-inserted example.
     */
    public final QueryExampleId insert(QueryExample qe)
    {
    	QueryExampleId qeId;
    	final Object[] params = new Object[]
    	{
    		qe.getQuery().value,
    		qe.getQueryText(),
    		qe.getSchema().value,
    		qe.getMillis(),
    		ratingToString(qe.getRating()),
    		qe.getExecutionDate(),
    		qe.getRateDate()
    	};
    	final String sql = "INSERT INTO query_example (query_id, query_text, schema_id, millis, rating, execution_date, rate_date) VALUES(?, ?, ?, ?, ?, ?, ?)";
        ArrayList<Object> result = new ArrayList<Object>();
		template.execute(sql, params, new InsertStatementCallback(template, sql, params, result));
	    // Fails with a NullPointerException on unboxing when no generated key was collected.
	    final int key = (Integer)(result.isEmpty() ? null : result.get(0));
		
        qeId = new QueryExampleId(key);
        qe.setId(qeId);
        // Must run after setId, because the slowest row stores the new example's id.
        saveSlowest(qe);
        return qeId;
    }
    
    
    
	/** Update the "slowest_query_example" table.
     * @param qe  Example of an incoming query. Assumed to already have a query example primary key.
     */
    public final void saveSlowest(QueryExample qe)
    {
    	// Compares against the current slowest entry for the same query and schema; ties keep the
    	// older one.
    	QueryExample previousQe = findByQueryAndSchema(qe.getQuery(), qe.getSchema(), false);
    	if (previousQe == null || qe.getMillis() > previousQe.getMillis())
    	{
    		// MERGE without a KEY clause relies on the table's primary key to replace the existing
    		// row for the pair.
    		final String sql = "MERGE INTO slowest_query_example (query_id, schema_id, millis, query_example_id) " + 
    				"VALUES (?, ?, ?, ?)";
    		Object[] params = new Object[]
    				{
    					qe.getQuery().value,
    					qe.getSchema().value, 
    					qe.getMillis(), 
    					qe.getId().value
    				};
    		new QueryRunner(dataSource).update(sql, params);
    	}
    }    
	
	
	/** Convert a rating to a string that can be inserted into a "rating" column. */
	public static String ratingToString(QueryRating rating)
	{
		// A null rating is stored as a NULL column.
		return rating == null ? null : rating.toString();
	}

	
	
	/**
	 * Update a single row in the queries table, based on the query_example_id key.
	 */
	public final void update(QueryExample qe)
	{
		// Only an example that has already been inserted can be updated, since its id selects the
		// row.
		if(qe.getId() == null){
                    throw new IllegalArgumentException("qe must have an id: "+qe);
            }

		template.update("UPDATE query_example SET query_id=?, query_text=?, schema_id=?, millis=?, rating=?, execution_date=?, rate_date=? WHERE query_example_id=?", 
                        qe.getQuery().value,
				qe.getQueryText(),
                qe.getSchema().value,
				qe.getMillis(), 
				ratingToString(qe.getRating()), 
				qe.getExecutionDate(), 
				qe.getRateDate(), 
				qe.getId().value);

		// Update the "current slowest query" table, if this is actually a slowest-execution for the pair.
		saveSlowest(qe);
	}

	
    
    

	/**
     * Find the QueryExample with the given id.
     * 
     * @param id     The query example identifier.
     * @param includeQueryText  If true, actual query text will be loaded for the example.
     * @return  The matching query example.
     */
	public final QueryExample findById(QueryExampleId id, boolean includeQueryText)
	{
        StringBuilder sql = baseSelect(includeQueryText);
        sql.append(" WHERE qe.query_example_id = ?");

		return (QueryExample)template.queryMappedFirst(sql.toString(), new Object[] { id.value }, resultMapper);
	}
	
	
	/** Find the QueryExample recorded as the slowest execution of this query in this schema.
	 * @param query     Query ID
	 * @param schema    Schema ID
	 * @param includeQueryText  Not used; the query text is never loaded here.
	 * @return          The slowest recorded QueryExample, if found, else null.
	 */
	public final QueryExample findByQueryAndSchema(QueryId query, SchemaId schema, boolean includeQueryText)
	{
        // Always loads without the query text, whatever includeQueryText is.
        StringBuilder sql = baseSelect(false);
        sql.append(" JOIN slowest_query_example sqe ON(qe.query_example_id = sqe.query_example_id)");
        sql.append(" WHERE sqe.query_id = ? AND sqe.schema_id = ?");

		return (QueryExample)template.queryMappedFirst(sql.toString(),
			new Object[] { query.value, schema.value }, resultMapper);
	}

	
	
    
	
    /**
     * Selects all example columns; when the text is not wanted a NULL column stands in its place
     * so the row mapper sees the same columns.
     */
    private static StringBuilder baseSelect(boolean includeQueryText)
    {
        StringBuilder sql = new StringBuilder("SELECT qe.query_example_id, qe.millis, qe.query_id, qe.schema_id, qe.rating, qe.execution_date, " +
                                              "qe.rate_date");
        if (includeQueryText)
        {
            sql.append(", qe.query_text");
        }
        else
        {
            sql.append(", NULL AS query_text");
        }
        sql.append(" FROM query_example qe"); 
        return sql;
    }


    /**
     * Insert the given query example if it is slower than the recorded slowest one for its query and schema.
     */
    public final void insertIfSlower(QueryExample qe)
    {
        QueryExample prior = findByQueryAndSchema(qe.getQuery(), qe.getSchema(), false);
        // Inserts only a strictly slower example.
        if (prior == null || prior.getMillis() < qe.getMillis())
        {
        	insert(qe);
        }
    }



    /**
     * Loads the ids of query examples executed within the given time range, handing each row to a
     * {@link OrphanExampleCleaner}.
     */
    public final void loadIdsInRange(TimeRange range)
    {
    	// BETWEEN includes both the start and the end time.
    	template.query("SELECT query_example_id FROM query_example WHERE execution_date BETWEEN ? AND ?", 
    			new Object[]{ range.getStart(), range.getEnd() },
    			new OrphanExampleCleaner(this));
    }
    
}
