package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckUpdatesAction implements ActionListener {

    private MainMenuBar owner;

    @Override
    public final void actionPerformed(final ActionEvent argAction) {
        // Publishes an UpdateCheckRequest with false. Subscribers do the actual work.
        EventSubscriberRegistrar.publish(new UpdateCheckRequest(false));
    }
}
