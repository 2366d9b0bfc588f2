package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangelogAction implements ActionListener {

    private MainMenuBar owner;

    @Override
    public final void actionPerformed(final ActionEvent argAction) {
        // Only publishes a ShowChangelogEvent. Subscribers do the actual work.
        EventSubscriberRegistrar.publish(new ShowChangelogEvent());
    }
}
