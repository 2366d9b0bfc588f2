package unnamed;

/**
 * TimedQuery wraps a query in a single method and writes its running time,
 * together with the formatted SQL, to the debug log.
 */
public abstract class TimedQuery{
    private QueryRunner context;
    
    public TimedQuery(QueryRunner context){
        this.context = context;
    }
    
    public abstract Object execute();

    
    /**
     * The query runs even when debug logging is off; only the log line is skipped. Elapsed time is
     * taken in finally, so a query that throws is still timed and logged before the exception
     * propagates.
     */
    public final Object executeLogged(String sqlString, Object[] args){
        long started = System.currentTimeMillis();
        try{
            return execute();
        }finally{
            long runningTime = System.currentTimeMillis() - started;
            // A negative difference can occur if the system clock steps backwards during the
            // query; such readings are dropped instead of logged.
            if(context.log.isDebugEnabled() && runningTime >= 0){
                context.log.debug(runningTime + " ms: " + QueryRunner.formatQuery(sqlString, args));
            }
        }
    }

}
