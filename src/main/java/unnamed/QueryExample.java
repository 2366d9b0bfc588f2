/*
 * Holds one recorded execution of a query: its text, schema, run time in milliseconds and
 * execution date, plus an id, rating and rating date that can change. Static counters track how
 * many instances are alive and roughly how many bytes of query text they hold. The constructor
 * adds to these counters and finalize subtracts the same amounts.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class QueryExample
{
	public static final AtomicInteger liveCount = new AtomicInteger(0);
	public static final AtomicInteger liveBytes = new AtomicInteger(0);

    /**
     * This instance's share of liveBytes, so finalize subtracts exactly what the constructor
     * added.
     */
    private final transient AtomicInteger bytes = new AtomicInteger(0);

    @Override
    protected final void finalize() throws Throwable{
    	liveBytes.addAndGet(-bytes.get());
        liveCount.decrementAndGet();
        super.finalize();
    }

    private final QueryId query;
    private final String queryText;
    private final SchemaId schema;
    private final long millis;
    /**
     * id, rating and rateDate have setters and are volatile, so a value written on one thread is
     * visible to readers on another.
     */
    private volatile QueryExampleId id;
    private volatile QueryRating rating;
    private final Date executionDate;
    private volatile Date rateDate;

    public QueryExample(QueryExampleId id, QueryId query, SchemaId schema, String queryText, long millis, QueryRating rating, Date executionDate, Date rateDate)
    {
        this.id = id;
        this.query = query;
        this.schema = schema;
        this.queryText = queryText;
        this.millis = millis;
        this.rating = rating;
        this.executionDate = executionDate;
        this.rateDate = rateDate;

        liveCount.incrementAndGet();
        if(this.queryText != null){
        	// Counts two bytes per char, so a 50-character query adds 100 to both counters. Null
        	// text adds nothing, although the instance is still counted.
        	bytes.addAndGet(this.queryText.length()<<1);
        	liveBytes.addAndGet(this.queryText.length()<<1);
        }
    }

    public final QueryId getQuery(){
    	return query;
    }

    public final String getQueryText()
    {
        return queryText;
    }

    public final SchemaId getSchema()
    {
        return schema;
    }

    public final long getMillis()
    {
        return millis;
    }

    public final void setId(QueryExampleId id)
    {
        this.id = id;
    }

    public final QueryExampleId getId(){
    	return id;
    }

    public final void setRating(QueryRating rating)
    {
        this.rating = rating;
    }
    
    public final QueryRating getRating()
    {
        return rating;
    }

    public final Date getExecutionDate()
    {
        return executionDate;
    }
    
    public final Date getRateDate()
    {
        return rateDate;
    }

    public final void setRateDate(Date rateDate)
    {
        this.rateDate = rateDate;
    }

}
