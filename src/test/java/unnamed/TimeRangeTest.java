/*
 * Checks TimeRange on millisecond dates: bounds given in either order make equal ranges, both ends
 * count as inside, clamp and intersect stay within the bounds, and align snaps the ends to
 * multiples of a step.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class TimeRangeTest {

	private static TimeRange range(long start, long end) {
		return new TimeRange(new Date(start), new Date(end));
	}

	@Test
	public void boundsAreInclusive() {
		TimeRange r = range(1000, 2000);
		assertEquals(range(2000, 1000), r);
		assertEquals(1000, r.getDurationMillis());
		assertTrue(r.containsDate(new Date(1000)));
		assertTrue(r.containsDate(new Date(2000)));
		assertFalse(r.containsDate(new Date(2001)));
		assertTrue(r.contains(r));
		assertFalse(r.contains(range(999, 2000)));
		assertEquals(new Date(1000), r.clamp(new Date(5)));
		assertEquals(new Date(2000), r.clamp(new Date(9000)));
		assertEquals(new Date(1500), r.clamp(new Date(1500)));
		assertEquals(range(1500, 2000), r.intersect(range(1500, 3000)));
	}

	@Test
	public void alignSnapsToMultiples() {
		// With a step of 1000, 1500..3500 narrows to 2000..3000 when both flags are false and
		// widens to 1000..4000 when both are true.
		assertEquals(range(2000, 3000), range(1500, 3500).align(1000, false, false));
		assertEquals(range(1000, 4000), range(1500, 3500).align(1000, true, true));
	}
}
