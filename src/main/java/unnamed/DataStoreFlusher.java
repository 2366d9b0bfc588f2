package unnamed;

import java.io.IOException;

/**
 * Waits flushDelayMs once, then flushes once; an I/O failure is logged and not retried, while an
 * interrupt ends the thread with an unchecked exception.
 */
final class DataStoreFlusher extends Thread {
    private EntityStore store;

    DataStoreFlusher(EntityStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(this.store.flushDelayMs);
            this.store.flush();
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            this.store.log.error("Failed to flush datastore", e);
        }
    }
}
