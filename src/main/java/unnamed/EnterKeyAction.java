package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterKeyAction implements ActionListener {

    private MainMenuBar owner;

    EnterKeyAction(final MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent argAction) {
        // Exit is published only after a key was registered, so the new licence is read on the
        // next start. Otherwise the key press does nothing.
        if (owner.licenseManager.promptRegistration()) {
            EventSubscriberRegistrar.publish(new ExitTask());
        }
    }
}
