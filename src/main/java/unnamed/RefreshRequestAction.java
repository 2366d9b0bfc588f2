package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a refresh request.
 */
final class RefreshRequestAction  implements ActionListener
{
    private MainMenuBar owner;

    /**
     * The event is ignored; each action publishes a new ConnectionDialogRequest to all subscribers.
     */
    @Override
    public final void actionPerformed( ActionEvent evt )
    {
        EventSubscriberRegistrar.publish( new ConnectionDialogRequest() );
    } //actionPerformed
}
