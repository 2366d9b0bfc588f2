/*
 * Keeps the connection dialog's edit fields in step with the list selection. When the selection
 * settles, it writes the fields back into the bookmark shown so far, then loads the newly selected
 * bookmark into the fields. Invalid input cancels the switch.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ConnectionSelectionListener implements ListSelectionListener {
        private ConnectionSettingsDialog panel;

        /**
         * When a new connection is selected, 
         * show details of that connection
         */
        @Override
        public final void valueChanged(ListSelectionEvent event) {
            // Skips events fired while the selection is still changing, so the work runs once for
            // each settled choice.
            if (event.getValueIsAdjusting()) {
                return;
            }
            // On invalid input the previous bookmark is selected again, so the fields stay tied to
            // the bookmark they were edited for.
            if (!panel.validateInput()) {
                panel.bookmarkList.setSelectedValue(panel.currentBookmark, true);
                return;
            }
            panel.updateBookmarkFromFields();
            // With nothing selected, the first entry is selected before currentBookmark is read.
            if (panel.bookmarkList.getSelectedIndex() == -1) {
                panel.bookmarkList.setSelectedIndex(0);
            }
            panel.currentBookmark = (ConnectionBookmark)panel.bookmarkList.getSelectedValue();
            panel.updateFieldsFromBookmark();
        }

        ConnectionSelectionListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
