package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Turns a window close request into an ExitRequest event, so the subscribers decide whether to
 * exit.
 */
final class WindowCloseAdapter extends WindowAdapter {

    @Override
    public void windowClosing(final WindowEvent event) {
        EventSubscriberRegistrar.publish(new ExitRequest());
    }
}
