package unnamed;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Swing worker that drives a recording session: starts the logger and flush threads, publishes
 * progress snapshots to the EDT, and shuts the threads down when a stop is requested.
 */
final class RecordingWorker extends SwingWorker<Void, ReportSnapshot> {
	// step for polling and sleeping, in milliseconds
	private static final long UPDATE_INTERVAL = 100;

	/**
	 * Counted down once by the logger and once by the flush thread when they stop; shutdownThreads
	 * waits on it.
	 */
	private CountDownLatch flushLatch;
	volatile boolean stopRequested;

	/**
	 * Extra wait between snapshots, adapted in process() on the EDT and read in the background
	 * loop, hence volatile.
	 */
	private volatile long pollInterval;
	/**
	 * Set while process() runs on the EDT, so the background loop skips publishing instead of
	 * piling up snapshots.
	 */
	private volatile boolean processing;
	private Recorder context;

	RecordingWorker(Recorder recorder) {
		context = recorder;
	}
	
	/** Asks the recording loop to stop. */
	public final void requestStop() {
		stopRequested = true;
	}
	
	/**
	 * Runs in the background thread: starts the logger and flush threads and
	 * publishes progress until a stop is requested.
	 */
	private Void runRecording() throws SqlWrapperException {
		startThreads();

		Date lastRejectTime = null;

		publish(new ReportSnapshot(null, null, RecordingState.RECORDING,
				null, null));

		// loop until a stop is requested
		while (!stopRequested) {
			try { // poll every 100 ms
				// The loop polls every 100 ms even while processing is true, so a stop request is
				// noticed within about one interval.
				sleepInterruptibly(UPDATE_INTERVAL);
	
				if (context.sampleQueue.rejecting) {
					lastRejectTime = new Date();
				}

				if (!processing) {
					// At least 1 ms, since pollInterval minus the 100 ms already slept can be zero
					// or negative.
					sleepInterruptibly(Math.max(pollInterval - UPDATE_INTERVAL,
							1));
					StatusSnapshotter l = context.snapshotter;
					int s = 0;
					if (l.state.equals(RunState.RUNNING)
							|| l.state.equals(RunState.RECOVERING)
							|| l.state.equals(RunState.CANCELED)) {
						// Elapsed whole seconds are only reported while the session is running,
						// recovering or canceled; otherwise 0 is sent.
						s = (int) ((System.currentTimeMillis() - l
								.startTime) / 1000);
					}

					ReportSnapshot ps = new ReportSnapshot(s,
							context.writer.accumulated, RecordingState.RECORDING,
							context.snapshotter.lastPollTime, lastRejectTime);
					this.publish(ps);
				}
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; only stopRequested does.
				context.log.info("interrupted - " + e.getMessage(), e);
			}
		}

		publish(new ReportSnapshot(null, null, RecordingState.STOPPING,
				null, null));

		// Runs after the STOPPING snapshot so the UI shows the stopping state while the threads
		// wind down.
		shutdownThreads();
		
		return null;
	}
	
	/**
	 * Sleeps for the given time, but returns early if a stop has been
	 * requested.
	 * 
	 * @param millis time to sleep in milliseconds
	 * @throws InterruptedException
	 */
	private void sleepInterruptibly(long millis) throws InterruptedException {
		// Sleeps in chunks of at most UPDATE_INTERVAL, so a stop request cuts a long sleep short
		// by at most 100 ms.
		while (millis > 0 && !stopRequested) {
			long delta = Math.min(UPDATE_INTERVAL, millis);
			Thread.sleep(delta);
			millis -= delta;
		}
	}

	/** Initializes threads */
	private void startThreads() throws SqlWrapperException {
		context.snapshotter.sampleInterval = context.sampleInterval;
		context.snapshotter.snapshotInterval = context.snapshotInterval;
		context.writer.sampleInterval = context.snapshotInterval;
		
		try {
			// A failed connection test aborts the worker before any thread starts; the wrapper
			// exception is picked up in done() to show the connection dialog.
			SingleConnectionDataSource dataSource = ConnectionFactory.connectWithSettings(context.config, null, null);
			ConnectionTester.testConnection(dataSource, context.config);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			// testConnection throws its SQLException undeclared
			throw new SqlWrapperException(e.getMessage(), (SQLException) e);
		}

		context.snapshotter.connectionSettings = context.config;
		context.writer.onStart();
		
		// Both threads count this down once they have started; the count of 2 must match the two
		// threads started below.
		CountDownLatch latch = new CountDownLatch(2);
		flushLatch = new CountDownLatch(2);
		context.snapshotter.startedLatch = latch;
		context.snapshotter.stoppedLatch = flushLatch;
		context.writer.startedSignal = latch;
		context.writer.stoppedSignal = flushLatch;

		context.startThread = new Thread(context.snapshotter, "Logger Daemon");
		context.startThread.start();

		context.thread = new Thread(context.writer, "Flush Thread");
		context.thread.start();

		try {
			// Blocks until both threads report that they started.
			latch.await();
		} catch (InterruptedException e) {
			context.log.info("Interruped " + e.getMessage(), e);
		}
		
		// initial conditions
		processing = false;
		pollInterval = 100;
	}

	/** Cancels the session and waits for the flush thread to finish. */
	private void shutdownThreads() {
		// Cancel the session before closing the writer so the logger sees a final state.
		StatusSnapshotter status = context.snapshotter;
		
		// mark a still active session as canceled
		if (RunState.RUNNING.equals(status.state) ||
				RunState.RECOVERING.equals(status.state) ||
				RunState.STARTING.equals(status.state)) {
			status.setState(RunState.CANCELED);
		}
		
		context.writer.stop();

		// wait for the flush thread to finish
		try {
			// Waits until both threads have counted down the flush latch.
			flushLatch.await();
		} catch (InterruptedException e) {
			context.log.info("Interrupted " + e.getMessage(), e);
		}
		
		context.log.info("Latch wait complete.");
	}

	/** Executed on EDT after calling doInBackground returns */
	@Override
	protected final void done() {
        // The UI is reset to idle before any error dialog, whether the session ended normally or
        // failed.
        context.state.setState(RecordingState.IDLE);
        context.state.setProgress(0);
        context.state.setDataRange(TimeRange.EMPTY);

        try {
            get(); // throw if error
        } catch (ExecutionException e) {
        	Throwable ex = null;
        	// Connection failures get a dialog; any other cause is rethrown on the EDT.
        	if ((ex = e.getCause()) instanceof SqlWrapperException) {
        		// an unknown or changed ssh host key is offered for acceptance
        		if (RootCauseFinder.rootCause(ex) instanceof HostKeyException) {
        			ConnectionSettingsDialog.confirmHostKey((HostKeyException) RootCauseFinder.rootCause(ex));
        			return;
        		}
        		// connection error
                String message = Messages.getString("dlg.connecterror.text") + "\n" + ex.getMessage();
                
                // two buttons - if 1 selected, we want to show config
                
                String[] buttons = {Messages.getString("dlg.connecterror.cancel"), 
                		Messages.getString("dlg.connecterror.viewsettings")};
                int choice = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame,
                		message,
						Messages.getString("dlg.connecterror.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE,
						null,
						buttons,
						buttons[1]);
                // Index 1 is the "view settings" button.
                if (choice == 1) {
                	EventSubscriberRegistrar.publish(new ConnectionDialogRequest());
                }
        	} else {
        		if (ex instanceof RuntimeException) {
                	throw (RuntimeException) ex;
                } else {
                	throw new RuntimeException("Unexpected error during logging - " + ex.getMessage(), ex);
                }
            }
        } catch (InterruptedException e) {
            context.log.info("Interrupted - " + e.getMessage(), e);
        }
	}

	/** Runs on EDT, accepts chunks published by doInBackground */
	@Override
	protected final void process(List<ReportSnapshot> v) {
		// Publishing pauses in the background loop while this runs.
		processing = true;

		long t = System.currentTimeMillis();
		// Only the newest snapshot counts; earlier ones in the batch are dropped.
		ReportSnapshot s = v.get(v.size() - 1);
		
		if (null != s.range) {
			context.state.setDataRange(s.range);
		}
		
		if (null != s.elapsedSeconds) {
			context.state.setProgress(s.elapsedSeconds);
		}
		
		if (null != s.state) {
			context.state.setState(s.state);
		}
		
		Date slowPoll = s.lastSlowPollTime;
		Date shownSlowPoll = context.state.lastSlowPollTime;
		// Posts an update only when the value changed, including a change to or from null.
		if ((slowPoll == null && shownSlowPoll != null) || (slowPoll != null && !slowPoll.equals(shownSlowPoll))) {
			context.state.lastSlowPollTime = slowPoll;
			ProgressState.postUpdate();
		}
		
		Date reject = s.lastRejectTime;
		Date shownReject = context.state.lastRejectTime;
		if ((reject == null && shownReject != null) || (reject != null && !reject.equals(shownReject))) {
			context.state.lastRejectTime = reject;
			ProgressState.postUpdate();
		}
		
		if ((t = System.currentTimeMillis() - t) > 100) {
			context.log.debug("Slow model update, took " + t + " ms");
		}

		// adapt the poll interval to the time the model update took
		pollInterval = ((pollInterval << 1) + t * 5L) / 3;

		processing = false;
	}

	/** Runs in background thread, per SwingWorker semantics */
	@Override
	protected final Void doInBackground() throws SqlWrapperException {
		return runRecording();
	}
}
