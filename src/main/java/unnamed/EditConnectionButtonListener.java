package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar counterpart of EditConnectionAction; both publish the same request.
 */
final class EditConnectionButtonListener implements ActionListener
{
    private MainToolBar panel;
    
    /**
     * Ignores the event and publishes a ConnectionDialogRequest to subscribers.
     */
    public final void actionPerformed(final ActionEvent actionEvent) {
        EventSubscriberRegistrar.publish(new ConnectionDialogRequest());
    }
}
