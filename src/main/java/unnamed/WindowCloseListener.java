/*
 * Treats closing the connection dialog's window like pressing its OK button, calling the dialog's
 * okListener with a null event.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
        private ConnectionSettingsDialog panel;

        WindowCloseListener(ConnectionSettingsDialog panel)
        {
            this.panel = panel;
        }

        @Override
        public final void windowClosing(WindowEvent e)
        {
            panel.okListener.actionPerformed(null);
        }
    }
