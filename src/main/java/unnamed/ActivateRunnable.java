package unnamed;

final class ActivateRunnable implements Runnable
{
    private RecordingTask owner;
    
    ActivateRunnable(final RecordingTask owner) {
        this.owner = owner;
    }
    
    /**
     * Marks the status as scheduled when run.
     */
    public final void run() {
        this.owner.profiler.statusModel.setScheduled(true);
    }
}
