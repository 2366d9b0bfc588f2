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
	 * Progress value: seconds recorded so far.
	 */
	public int progress;

	/**
	 * Time range of the recorded data.
	 */
	public TimeRange dataRange;

	/**
	 * Last time the sample queue was rejecting samples, or null.
	 */
	public Date lastRejectTime;

	/**
	 * Last time polling fell behind schedule, or null.
	 */
	public Date lastSlowPollTime;

	/**
	 * Create new state.
	 */
	public ProgressState() {
		this.state=RecordingState.IDLE;
		this.progress=0;
		this.dataRange=TimeRange.EMPTY;
		this.lastRejectTime=null;
		this.lastSlowPollTime=null;
	}

	/**
	 * Get the last time the sample queue was rejecting samples.
	 * @return that time or <code>null</code>
	 */
	public final Date getLastRejectTime() {
		return this.lastRejectTime;
	}

	/**
	 * Set the last time the sample queue was rejecting samples.
	 * @param lastRejectTime that time or <code>null</code>
	 */
	public final void setLastRejectTime(Date lastRejectTime) {
		Date was=this.lastRejectTime;
		// Publishes only on a real change; null counts as a value, so going from a date to null
		// also publishes.
		if ((lastRejectTime==null && was!=null) || (lastRejectTime!=null && !lastRejectTime.equals(was))) {
			this.lastRejectTime=lastRejectTime;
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
	 * Get the last time polling fell behind schedule.
	 * @return that time or <code>null</code>
	 */
	public final Date getLastSlowPollTime() {
		return this.lastSlowPollTime;
	}

	/**
	 * Set the last time polling fell behind schedule.
	 * @param lastSlowPollTime that time or <code>null</code>
	 */
	public final void setLastSlowPollTime(Date lastSlowPollTime) {
		Date was=this.lastSlowPollTime;
		// Same change test as setLastRejectTime: changes to or from null count as updates.
		if ((lastSlowPollTime==null && was!=null) || (lastSlowPollTime!=null && !lastSlowPollTime.equals(was))) {
			this.lastSlowPollTime=lastSlowPollTime;
			postUpdate();
		}
	}

	/**
	 * Get the time range of the recorded data.
	 * @return data range
	 */
	public final TimeRange getDataRange() {
		return this.dataRange;
	}

	/**
	 * Set the time range of the recorded data.
	 * @param dataRange data range
	 */
	public final void setDataRange(TimeRange dataRange) {
		// dataRange must not be null, since equals is called on it.
		if (!dataRange.equals(this.dataRange)) {
			this.dataRange=dataRange;
			postUpdate();
		}
	}

	/**
	 * Get progress value.
	 * @return seconds recorded so far
	 */
	public final int getProgress() {
		return this.progress;
	}

	/**
	 * Set new progress value.
	 * @param progress seconds recorded so far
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
