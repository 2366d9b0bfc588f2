package unnamed;

import java.util.Date;

/**
 * This is what an object expects in order to receive statistics values.
 */
public interface StatsSink
{

    /**
     * Records one sample taken at the given time.
     */
    public void addValue(Date time, double value);


    public void reset();


    /** Merge another sink's information into this one. */
    public void merge(StatsSink other);

}
