package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks the dialog's input, then saves and closes the dialog; the result is ignored.
 */
final class ApplyAndCloseListener implements ActionListener {
        private ConnectionSettingsDialog panel;

        /**
         * Check the input fields.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            // The result is not looked at; invalid input keeps the dialog open and nothing else
            // happens.
            panel.applyAndClose();
        }
        
        ApplyAndCloseListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
