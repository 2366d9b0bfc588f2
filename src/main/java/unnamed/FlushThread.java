/*
 * Runs EntityStore.flush on a separate thread, and logs any IOException through the store's logger
 * instead of propagating it.
 */
package unnamed;

import java.io.IOException;

final class FlushThread
        extends Thread {

    private EntityStore store;

    FlushThread( EntityStore store ) {
        this.store = store;
    }

    @Override
    public final void run() {
        try {
            store.flush();
        } catch ( IOException e ) {
            store.log.error( "Failed to flush datastore", e );
        }
    }

}
