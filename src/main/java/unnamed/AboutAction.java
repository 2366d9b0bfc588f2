package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutAction implements ActionListener {

    private MainMenuBar owner;

    @Override
    public final void actionPerformed(final ActionEvent argAction) {
        // Only publishes a ShowAboutEvent. Subscribers do the actual work.
        EventSubscriberRegistrar.publish(new ShowAboutEvent());
    }
}
