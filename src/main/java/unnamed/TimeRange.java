/*
 * Interval between two dates whose constructor orders the bounds so start never follows end.
 * Methods that change a bound return a new range. It offers inclusive containment, clipping,
 * clamping, alignment to fixed steps and subtraction, and equality and hash use both bounds.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TimeRange {
	
	/**
	 * Both bounds are at the epoch, so isEmpty is true and the duration is 0.
	 */
	public static final TimeRange EMPTY = new TimeRange(new Date(0), new Date(0));
	
	private final Date start;
	private final Date end;
	
	public TimeRange(Date start, Date end) {
		// Swapping keeps start from following end, so getDurationMillis is never negative; a null
		// bound throws NullPointerException here.
		if (start.after(end)) {
			this.start = end;
			this.end = start;
		} else {
			this.start = start;
			this.end = end;
		}
	}
	
	public final long getDurationMillis() {
		return end.getTime() - start.getTime();
	}
	
	private long getDurationSeconds() {
		return getDurationMillis() / 1000L;
	}
	
	public final Date getEnd() {
		return end;
	}
	
	public final Date getStart() {
		return start;
	}
	
	public final TimeRange withEnd(Date end) {
		return new TimeRange(this.start, end);
	}
	
	public final TimeRange withStart(Date start) {
		return new TimeRange(start, this.end);
	}
	
	private TimeRange shift(long millis) {
		return new TimeRange(new Date(this.start.getTime() + millis), new Date(this.end.getTime() + millis)); 
	}
	
	/**
	 * Snaps start and end to multiples of roundTo ms counted from the epoch, and roundTo 0 throws
	 * ArithmeticException. The start rounds down if roundStartDown, else up; the end rounds up if
	 * roundEndUp, else down. E.g. with roundTo 1000, [1500, 3500] and both flags false gives
	 * [2000, 3000]. If the moved bounds cross, the constructor swaps them.
	 */
	public final TimeRange align(long roundTo, boolean roundStartDown, boolean roundEndUp) {
		
		TimeRange range = this;
		long remainder = range.start.getTime() % roundTo;
		if (remainder != 0L) {
			range = range.withStart(new Date(range.start.getTime() - remainder + (roundStartDown ? 0L : roundTo)));
		}
		// The end step reads range after the start step, which may already have swapped the
		// bounds. With roundTo 1000 and both flags false, [1500, 1600] becomes [1600, 2000] after
		// the start step, and 2000 needs no change.
		remainder = range.end.getTime() % roundTo;
		if (remainder != 0L) {
			range = range.withEnd(new Date(range.end.getTime() - remainder + (roundEndUp ? roundTo : 0L)));
		}
		return range;
	}
	
	public final boolean isEmpty() {
		return this.start.equals(this.end);
	}
	
	public final boolean contains(TimeRange range) {
		// Both bounds are inclusive, so a range contains itself.
		if (!range.start.before(this.start) && ! range.end.after(this.end)) {
			return true;
		} else {
			return false;				
		}
	}
	
	private boolean overlaps(TimeRange range) {
		// Because containsDate is inclusive, a range that only touches this range at its start or
		// its end also counts as overlapping.
		return (containsDate(range.start) && range.start.after(this.start)) ||
												 (containsDate(range.end) && range.end.before(this.end)) ||
												 range.contains(this);
	}
	
	private List subtract(TimeRange range) {
		List results = new ArrayList();
		boolean overlaps = false;
		if( (containsDate(range.start) && range.start.after(this.start)) 
				|| (this.containsDate(range.end) && range.end.before(this.end))
				|| range.contains(this))
		{
			overlaps = true;
		}
		
		
		// Returns the parts of range that lie outside this. For this [10, 20] and range [5, 25]
		// the result is [5, 10] and [20, 25]; a range inside this gives an empty list, and a range
		// that does not overlap is returned whole.
		if( !overlaps ) {
			results.add(range);
		} else if( !contains(range) ) {
			if( range.start.before(this.start) ) {
				results.add(new TimeRange(range.start, this.start));
			}
			if( range.end.after(this.end) ) {
				results.add(new TimeRange(this.end, range.end));
			}
		}
		
		return results;
	}
	
	public final TimeRange intersect(TimeRange other) {
		// Takes the later start and the earlier end, which clips other to this: [5, 15] against
		// [10, 20] gives [10, 15].
		Date new_st = other.start;
		Date new_end = other.end;
		if( new_st.before(this.start) ) {
			new_st = this.start;
		}
		if( new_end.after(this.end) ) {
			new_end = this.end;
		}
		return new TimeRange(new_st, new_end);
	}
	
	public final Date clamp(Date date) {
		if( date.before(start) ) {
			// When date lies outside the range, the stored bound object itself is returned.
			return start;
		}
		if( date.after(end) ) {
			return end;
		}
		return date;
	}
	
	public final boolean containsDate(Date date) {
		if( date.before(start) ) return false;
		if( date.after(end) ) return false;
		return true;
	}
	
	@Override
	public final String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s1 = sdf.format(start);
		String s2 = sdf.format(end);
		// The first 11 characters hold the date and the space, so when both bounds fall on the
		// same day in the default time zone, the end is shown as a time only.
		if( s1.substring(0, 11).equals(s2.substring(0, 11)) ) {
			s2 = s2.substring(11);
		}
		return "[" + s1 + " - " + s2 + "]";
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimeRange other = (TimeRange) obj;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}
}
