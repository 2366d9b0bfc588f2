/*
 * Immutable value that holds a source entry, a count, a ratio and a duration in milliseconds, all
 * set once by the constructor.
 */
package unnamed;

public final class TimingSample{
    public final UserEntry source;
    /**
     * The count and its getter are both private, so only this class can read it.
     */
    private final int count;
    public final double ratio;
    public final long durationMillis;
    
    public TimingSample(UserEntry source, int count, double ratio, long durationMillis){
        this.source = source;
        this.count = count;
        this.ratio = ratio;
        this.durationMillis = durationMillis;
    }
    
    public final long getDurationMillis(){
        return this.durationMillis;
    }

    private int getCount(){
        return this.count;
    }
    
    public final double getRatio(){
        return this.ratio;
    }
    
    public final UserEntry getSource(){
        return this.source;
    }
}
