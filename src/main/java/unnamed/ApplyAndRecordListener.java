package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The connection dialog's Record button: applies the settings and closes the dialog, then publishes
 * a StartRecordingEvent. Invalid input leaves the dialog as it is and starts nothing.
 */
final class ApplyAndRecordListener implements ActionListener {
        private ConnectionSettingsDialog panel;

        /**
         * Publishes an event once the input has been checked.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            // applyAndClose returns false on invalid input. Recording is requested only after the
            // settings are applied and the dialog closed.
            if (!panel.applyAndClose()) {
                return;
            }
            EventSubscriberRegistrar.publish(new StartRecordingEvent());
        }
        
        ApplyAndRecordListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
