package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Shared model for the recording progress state in the UI.
 *
 */
public class ProgressState {

	/**
	 * Our log.
	 */
	@SuppressWarnings("unused")
	private Logger log=Logger.getLogger(getClass());

	/**
	 * Current state.
	 */
	public RecordingState state;

	/**
	 * Progress value.
	 */
	public int progress;

	/**
	 * Range mode.
	 */
	public TimeRange mode;

	/**
	 * Start time.
	 */
	public Date startTime;

	/**
	 * End time if set.
	 */
	public Date endTime;

	/**
	 * Create new state.
	 */
	public ProgressState() {
		this.state=RecordingState.IDLE;
		this.progress=0;
		this.mode=TimeRange.EMPTY;
		this.startTime=null;
		this.endTime=null;
	}

	/**
	 * Get lower time range limit.
	 * @return start time or <code>null</code> for older-than
	 */
	public final Date getStartTime() {
		return this.startTime;
	}

	/**
	 * Set lower time range limit.
	 * @param startTime start time or <code>null</code> for older-than
	 */
	public final void setStartTime(Date startTime) {
		Date was=this.startTime;
		// Publishes only on a real change; null counts as a value, so going from a date to null
		// also publishes.
		if ((startTime==null && was!=null) || (startTime!=null && !startTime.equals(was))) {
			this.startTime=startTime;
			postUpdate();
		}
	}

	/**
	 * Post session state update.
	 */
	public static void postUpdate() {
		// Every setter publishes a SessionEvent through this method on each change.
		EventSubscriberRegistrar.publish(new SessionEvent());
	}

	/**
	 * Get upper time range limit.
	 * @return end time or <code>null</code> for running time
	 */
	public final Date getEndTime() {
		return this.endTime;
	}

	/**
	 * Set time range limit.
	 * @param endTime end time or <code>null</code> for running time
	 */
	public final void setEndTime(Date endTime) {
		Date was=this.endTime;
		// Same change test as setStartTime: changes to or from null count as updates.
		if ((endTime==null && was!=null) || (endTime!=null && !endTime.equals(was))) {
			this.endTime=endTime;
			postUpdate();
		}
	}

	/**
	 * Get range mode.
	 * @return mode
	 */
	public final TimeRange getMode() {
		return this.mode;
	}

	/**
	 * Set new mode.
	 * @param mode mode
	 */
	public final void setMode(TimeRange mode) {
		// mode must not be null, since equals is called on it.
		if (!mode.equals(this.mode)) {
			this.mode=mode;
			postUpdate();
		}
	}

	/**
	 * Get progress value.
	 * @return progress 0-100
	 */
	public final int getProgress() {
		return this.progress;
	}

	/**
	 * Set new progress value.
	 * @param progress 0-100
	 */
	public final void setProgress(int progress) {
		if (progress!=this.progress) {
			this.progress=progress;
			postUpdate();
		}
	}

	/**
	 * Check if recording is disabled.
	 * @return <code>true</code> if disabled
	 */
	public final boolean isIdle() {
		return this.state.equals(RecordingState.IDLE);
	}

	/**
	 * Set new state.
	 * @param state new state
	 */
	public final void setState(RecordingState state) {
		// Compares by reference, which is enough for state values.
		if (this.state!=state) {
			this.state=state;
			postUpdate();
		}
	}

	/**
	 * Get current state.
	 * @return state
	 */
	public final RecordingState getState() {
		return this.state;
	}
}
