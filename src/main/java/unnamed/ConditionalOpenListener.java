package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes the event only when the dialog input passes its check; invalid input leaves the dialog
 * as it is.
 */
final class ConditionalOpenListener implements ActionListener {
        private ConnectionSettingsDialog panel;

        /**
         * Publishes an event once the input has been checked.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            if (!panel.applyAndClose()) {
                return;
            }
            EventSubscriberRegistrar.publish(new StartRecordingEvent());
        }
        
        ConditionalOpenListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
