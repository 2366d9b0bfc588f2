/*
 * Ignores the action event itself and publishes the fixed target object on the event bus each time
 * the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PostEventListener implements ActionListener
{

    PostEventListener(final Object target)
    {
        this.target = target;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        EventSubscriberRegistrar.publish(target);
    }

    private Object target;
    private MainMenuBar helper;
}
