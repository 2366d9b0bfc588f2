/*
 * Starts recording on a connection bookmark. It stores the bookmark name as the project setting
 * "connection_name" and as the config item "selected_connection_info_name". It then publishes a
 * StartRecordingEvent. Both values are stored before the event goes out, so they are in place when
 * it is published.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

final class RecordingStartTask implements Runnable {
    private ConnectionBookmark bookmark;
    private RecordingJob profiler;

    RecordingStartTask(RecordingJob profiler, ConnectionBookmark bookmark) {
        this.profiler = profiler;
        this.bookmark = bookmark;
    }

    @Override
    public final void run() {
        profiler.log.debug("Starting recording from connection " + bookmark.name);
        profiler.projectSettings.saveSetting("connection_name", bookmark.name);
        profiler.config.putItem("selected_connection_info_name", bookmark.name);
        EventSubscriberRegistrar.publish(new StartRecordingEvent());
    }
}
