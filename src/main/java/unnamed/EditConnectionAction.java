package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that publishes a ConnectionDialogRequest, which opens the connection settings dialog.
 */
final class EditConnectionAction  implements ActionListener
{
    private MainMenuBar owner;

    /**
     * The event is ignored; each action publishes a new ConnectionDialogRequest to all subscribers.
     */
    @Override
    public final void actionPerformed( ActionEvent evt )
    {
        // The dialog opens only through a subscriber to ConnectionDialogRequest; this action holds
        // no reference to it.
        EventSubscriberRegistrar.publish( new ConnectionDialogRequest() );
    } //actionPerformed
}
