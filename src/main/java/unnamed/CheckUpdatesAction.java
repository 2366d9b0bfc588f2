package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckUpdatesAction implements ActionListener {

    private MainMenuBar owner;

    @Override
    public final void actionPerformed(final ActionEvent argAction) {
        // Publishes a StartupEvent with false. Subscribers do the actual work.
        EventSubscriberRegistrar.publish(new StartupEvent(false));
    }
}
