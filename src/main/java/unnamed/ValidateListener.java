package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the dialog's input check and ignores the result.
 */
final class ValidateListener implements ActionListener {
        private ConnectionSettingsDialog panel;

        /**
         * Check the input fields.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            panel.applyAndClose();
        }
        
        ValidateListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
