/*
 * Keeps a data range and a window range that stays inside it. It publishes a VisibilityEvent on
 * every window change and a DataRangeChangedEvent when the data range changes. Every window change
 * goes through setWindowRange, which clips to the data range; zoom, pan and fraction-zoom only
 * compute a candidate window. The window counts as zoomed whenever it differs from the data range.
 */
package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

public class TimeRangeModel {
	public final Logger log = Logger.getLogger(getClass());

	TimeRange dataRange;
	TimeRange windowRange;
	/**
	 * Minimum window span, in milliseconds, when zooming to a selection.
	 */
	private static int MIN_SPAN_MS = 2000;

	// starts with the empty range
	public TimeRangeModel() {
		this(TimeRange.EMPTY);
	}

	private void resetRanges(TimeRange range) {
		this.dataRange = range;
		this.windowRange = dataRange;
	}

	private TimeRangeModel(TimeRange r) {
		this.dataRange = r;
		this.windowRange = this.dataRange;
	}

	@Observed
	public TimeRange getDataRange() {
		return dataRange;
	}

	@Observed
	public TimeRange getWindowRange() {
		return windowRange;
	}

	public final boolean isDataSpanLongerThanWindow() {
		if (this.dataRange.getDurationMillis() > this.windowRange.getDurationMillis()) {
			return true;
		}
		return false;
	}

	public final boolean isDataStartBeforeWindowStart() {
		if (this.dataRange.getStart().getTime() < this.windowRange.getStart().getTime()) {
			return true;
		}
		return false;
	}

	public final boolean isDataEndAfterWindowEnd() {
		if (this.dataRange.getEnd().getTime() > this.windowRange.getEnd().getTime()) {
			return true;
		}
		return false;
	}

	// update dataRange, adjust visible range to stay in dataRange
	@Observed
	public void setDataRange(TimeRange r) {
		// Unzoomed, the window follows the new data range. A zoomed window pinned to the old data
		// end keeps its duration and moves to the new end; otherwise it is intersected. Example:
		// data 0–100 s with window 60–100 s, then new data 0–120 s, gives window 80–120 s.
		TimeRange w = this.windowRange;
		if (!this.isWindowZoomed()) {
			w = r;
		} else if (this.windowRange.getEnd().equals(this.dataRange.getEnd())) {
			w = new TimeRange(r.clamp(new Date(r.getEnd().getTime() - this.windowRange.getDurationMillis())), r.getEnd());
		} else {
			w = r.intersect(w);
		}
		// dataRange is assigned before setWindowRange so that clipping uses the new range.
		this.dataRange = r;
		this.setWindowRange(w);
		EventSubscriberRegistrar.publish(new DataRangeChangedEvent());
	}

	private void setDataStart(Date d) {
		this.setDataRange(this.dataRange.withStart(d));
	}

	private void setDataEnd(Date d) {
		this.setDataRange(this.dataRange.withEnd(d));
	}

	// set window, clipped to the data range
	@Observed
	public void setWindowRange(TimeRange r) {
		if (!this.dataRange.contains(r)) {
			r = this.dataRange.intersect(r);
		}
		this.windowRange = r;
		EventSubscriberRegistrar.publish(new VisibilityEvent());
	}

	private void setWindowStart(Date d) {
		this.setWindowRange(this.windowRange.withStart(d));
	}

	private void setWindowEnd(Date d) {
		this.setWindowRange(this.windowRange.withEnd(d));
	}

	public final void zoom(Double zoom) {
		// A factor above 1 narrows the window around its middle. For example, window 0–10000 ms
		// with zoom 2 gives middle 5000 and span 5000, so the window becomes 2500–7500. A factor
		// below 1 widens it, clipped to the data range.
		long middle = (this.windowRange.getStart().getTime() + this.windowRange.getEnd().getTime()) / 2L;
		long partSpan = (long) (this.windowRange.getDurationMillis() / zoom.doubleValue());
		long start = middle - partSpan / 2L;
		long end = middle + partSpan / 2L;
		TimeRange window = new TimeRange(new Date(start), new Date(end));
		if (window.isEmpty()) {
			return;
		}
		this.setWindowRange(window);
	}

	public final void panForward(long offset) {
		// The end moves forward by offset and is pinned to the data end when it falls outside. The
		// duration is kept, and a start before the data start is clipped by setWindowRange.
		Date d2 = new Date(this.windowRange.getEnd().getTime() + offset);
		if (!this.dataRange.containsDate(d2)) {
			d2 = this.dataRange.getEnd();
		}
		Date d1 = new Date(d2.getTime() - this.windowRange.getDurationMillis());
		this.setWindowRange(new TimeRange(d1, d2));
	}

	public final void panBackward(long offset) {
		// The start moves back by offset and is pinned to the data start when outside; the
		// duration is kept from there.
		Date d1 = new Date(this.windowRange.getStart().getTime() - offset);
		if (!this.dataRange.containsDate(d1)) {
			d1 = this.dataRange.getStart();
		}
		Date d2 = new Date(d1.getTime() + this.windowRange.getDurationMillis());
		this.setWindowRange(new TimeRange(d1, d2));
	}

	public final void resetWindow() {
		// Resetting only when zoomed avoids publishing a VisibilityEvent when nothing changes.
		if (this.isWindowZoomed()) {
			this.setWindowRange(this.dataRange);
		}
	}

	public final boolean isWindowZoomed() {
		if (!this.windowRange.equals(this.dataRange)) {
			return true;
		}
		return false;
	}

	public final boolean isWindowWiderThanMinSpan() {
		if (this.getWindowRange().getDurationMillis() > MIN_SPAN_MS) {
			return true;
		}
		return false;
	}

	/**
	 * x1 and x2 are fractions of the current window. A selection under 2000 ms is widened to at
	 * least that. Example: a 10 s window gives a minimum fraction of 0.2. x1 shifts left and x2
	 * right by half of that; when x1 is clamped to 0, x2 becomes the minimum fraction.
	 */
	public final boolean zoomToFraction(double x1, double x2) {
		// A window of 2000 ms or less cannot be zoomed further; false means nothing changed.
		if (!this.isWindowWiderThanMinSpan()) {
			return false;
		}
		TimeRange range = this.getWindowRange();
		long span = range.getDurationMillis();
		if ((x2 - x1) * (double) span < MIN_SPAN_MS) {
			double fraction = MIN_SPAN_MS / (double) range.getDurationMillis();
			this.log.debug("The min span is " + fraction);
			x1 -= fraction / 2.0;
			x2 += fraction / 2.0;
			// Only x1 is clamped; an x2 pushed past 1 reaches beyond the current window and is
			// limited only by the data range in setWindowRange.
			if (x1 < 0.0) {
				x1 = 0.0;
				x2 = fraction;
			}
		}
		// Fractions are turned into millisecond offsets from the window start, truncated toward
		// zero.
		Date wStart = new Date(
				range.getStart().getTime() + (long) (x1 * (double) span));
		Date wEnd = new Date(
				range.getStart().getTime() + (long) (x2 * (double) span));
		this.setWindowRange(new TimeRange(wStart, wEnd));
		return true;
	}
}
