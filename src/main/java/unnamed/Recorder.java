package unnamed;

import org.apache.log4j.Logger;

/**
 * Recording controller: runs one recording session at a time. start() hands the snapshotter and
 * the writer to a new RecordingWorker; stop() asks that worker to end the session.
 */
public class Recorder {
	Logger log = Logger.getLogger(getClass());

	/** Sample queues shared by the snapshotter and the writer. */
	SampleQueue sampleQueue;
	StatusSnapshotter snapshotter;
	QueryLogCollector writer;
	ProgressState state;

	/** Sample interval in ms. ConnectionBookmarkLoader sets both intervals and config before start(). */
	long sampleInterval;
	/** Snapshot interval in ms. */
	long snapshotInterval;

	/** Connection to the monitored server. */
	ConnectionSettings config;

	Thread startThread;
	Thread thread;
	private RecordingWorker worker;

	@Injectable
	public void setSampleQueue(SampleQueue sampleQueue) {
		this.sampleQueue = sampleQueue;
	}

	@Injectable
	public void setSnapshotter(StatusSnapshotter snapshotter) {
		this.snapshotter = snapshotter;
	}

	@Injectable
	public void setWriter(QueryLogCollector writer) {
		this.writer = writer;
	}

	@Injectable
	public void setState(ProgressState state) {
		this.state = state;
	}

	/**
	 * Starts a session; the state goes STARTING, then the worker moves it on.
	 */
	public void start() {
		// Set before the worker runs, so observers see STARTING even if the worker has not yet
		// begun.
		state.setState(RecordingState.STARTING);
		// Each call replaces the previous worker, and stop reaches only the latest.
		worker = new RecordingWorker(this);
		worker.execute();
	}

	/**
	 * Asks the running session, if any, to stop.
	 */
	public void stop() {
		// Before the first start the worker is null, and stop does nothing.
		if (worker != null) {
			worker.requestStop();
		}
	}
}
