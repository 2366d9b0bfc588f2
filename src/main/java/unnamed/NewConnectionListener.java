/*
 * Handles the new-connection button. It checks and saves the current fields, adds a default
 * bookmark with a unique name to both the bookmark set and the list model, and then selects it.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewConnectionListener implements ActionListener {
        private ConnectionSettingsDialog panel;

        /**
         * The button for a new connection has been clicked
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            if (!panel.validateInput()) {
                return;
            }
            panel.updateBookmarkFromFields();
            ConnectionBookmark bookmark = ConnectionBookmark.createDefault();
            bookmark.name = panel.makeUniqueName("Connection");
            // Both collections are updated, because the stored set and the displayed list model
            // are kept separately.
            panel.bookmarks.add(bookmark);
            panel.listModel.addElement(bookmark);
            panel.bookmarkList.setSelectedValue(bookmark, true);
        }

        NewConnectionListener(ConnectionSettingsDialog panel) {
            this.panel = panel;
        }
    }
