/*
 * Links into a chain of StatsSink objects: each value given to addValue is logged at debug level
 * with this sink's name and passed on, and reset is passed on too.
 */
package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

public final class LoggingSink implements StatsSink {

    private StatsSink next;
    private final Logger log;
    private final String name;

    private LoggingSink(final String name) {
        log = Logger.getLogger(getClass());
        this.name = name;
    }

    @Override
    public final void reset() {
        this.next.reset();
    }

    @Override
    public final void addValue(final Date pointInTime, final double value) {
        // The check avoids building the message string when debug logging is off.
        if (this.log.isDebugEnabled()) {
            this.log.debug(this.name + " got " + pointInTime + ": " + value);
        }
        this.next.addValue(pointInTime, value);
    }

    @Override
    public final void merge(final StatsSink other) {
        // The first merge sets the next sink; later merges pass other further down, so repeated
        // merges build a chain in call order.
        if (this.next != null) {
            this.next.merge(other);
        } else {
            this.next = other;
        }
    }
}
