/*
 * Background loop that drains three queues of a shared SampleQueue and hands their items to
 * subclass hooks. run wakes every 250 ms, processes the queues, then calls doWork, and repeats
 * until stop or an interrupt clears the running flag; it then drains once more and calls onStop.
 * setQueues, setStartedSignal and setStoppedSignal must be called before run, which counts down
 * the latches so other threads can wait for start and finish.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public abstract class QueueWorker implements Runnable {
    protected Logger log = Logger.getLogger(getClass());

    private static final long POLL_INTERVAL_MS = 250L;
    /**
     * Volatile so a stop call from another thread is seen by the loop in run.
     */
    private volatile boolean running = false;
    public CountDownLatch startedSignal;
    public CountDownLatch stoppedSignal;
    private SampleQueue queues;

    @Injectable
    public void setQueues( SampleQueue q ) { this.queues = q; }

    private void setRunning( boolean r ) {
        if ( this.running != r ) {
            this.running = r;
        }
    }

    public void onStart() {
    }

    @Override
    public void run() {
        // A second run while already running returns at once, without touching the latches.
        if ( this.running ) return;
        this.log.info( "Starting" );
        setRunning( true );
        this.startedSignal.countDown();

        while ( this.running ) {
            try {
                Thread.sleep( POLL_INTERVAL_MS );
                processQueues();
                doWork();
            } catch ( InterruptedException ie ) {
                this.log.info( "Interrupted, stopping" );
                stop();
            }
        }

        // Items queued after the last loop pass are still handled by this final drain.
        processQueues();
        doWork();
        onStop();
        this.log.info( "Stopped." );
        this.stoppedSignal.countDown();
    }

    protected void onStop() {
    }

    // The queued byte count is adjusted for every poll, including the final empty one.
    private void processQueues() {
        this.log.debug( "Processing queues" );

        // Polls are gathered and handed over as one batch, while open-table snapshots and value
        // samples are handled one at a time, in that queue order.
        List pollsToProcess = new ArrayList();

        while ( true ) {
            ProcessListItem poll = (ProcessListItem)this.queues.pollQueue.poll();
            this.queues.queuedBytes.addAndGet( -SampleQueue.sizeOfPoll( poll ) );
            // The null check follows the adjustment, so the size helpers are called with null once
            // per drain.
            if ( poll == null ) break;
            pollsToProcess.add( poll );
        }

        // Called even when no polls were waiting, with an empty list.
        processBatch( pollsToProcess );

        while ( true ) {
            OpenTableSnapshot event = (OpenTableSnapshot)this.queues.openTableQueue.poll();
            this.queues.queuedBytes.addAndGet( -SampleQueue.sizeOfOpenTables( event ) );
            if ( event == null ) break;
            processEvent( event );
        }

        while ( true ) {
            GlobalSnapshot sample = (GlobalSnapshot)this.queues.valueQueue.poll();
            this.queues.queuedBytes.addAndGet( -SampleQueue.sizeOfValue( sample ) );
            if ( sample == null ) return;
            processTask( sample );
        }
    }

    protected abstract void processBatch( List items );

    protected abstract void processEvent( OpenTableSnapshot event );

    protected abstract void processTask( GlobalSnapshot sample );

    protected abstract void doWork();

    /**
     * Only clears the flag; the loop exits after its current sleep and processing finish.
     */
    public final void stop() {
        if ( !this.running ) return;
        setRunning( false );
    }

    private boolean isRunning() {
        return this.running;
    }

    public final void setStartedSignal( CountDownLatch s ) {
        this.startedSignal = s;
    }

    public final void setStoppedSignal( CountDownLatch s ) {
        this.stoppedSignal = s;
    }
}
