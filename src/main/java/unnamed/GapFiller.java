/*
 * Forwards values to a downstream StatsSink and inserts zeros at each step that has no value, from
 * the range start to its end; merge must set next before addValue or reset.
 */
package unnamed;

import java.util.Date;

public final class GapFiller implements StatsSink {

	private final long endTime;

	private final long step;

	private long nextTime;

	private StatsSink next;

	public GapFiller(final TimeRange range, final long step) {
		this.nextTime = range.getStart().getTime();
		this.endTime = range.getEnd().getTime();
		this.step = step;
	}

	@Override
	public final void addValue(final Date time, final double value) {
		// For example, with start 0, step 10 and a value at 35, zeros go out at 0, 10, 20 and 30,
		// then 35, and nextTime becomes 45.
		while (this.nextTime < time.getTime()) {
			this.next.addValue(new Date(this.nextTime), 0);
			this.nextTime += step;
		}
		this.next.addValue(time, value);
		this.nextTime = time.getTime() + step;
	}

	@Override
	public final void reset() {
		while (this.nextTime <= this.endTime) {
			this.next.addValue(new Date(this.nextTime), 0);
			this.nextTime += step;
		}
		this.next.reset();
	}

	@Override
	public final void merge(final StatsSink next) {
		// A later merge chains onto the end of the existing downstream sink.
		if (this.next != null) {
			this.next.merge(next);
		} else {
			this.next = next;
		}
	}

}
