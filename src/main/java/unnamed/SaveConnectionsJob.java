/*
 * Runs as a Foxtrot job that replaces all stored bookmarks with the dialog's current set. It also
 * records the current bookmark's name as the selected connection in both the project and global
 * settings.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import foxtrot.Job;

import java.util.LinkedHashSet;

/**
 * Save all known ConnectionBookmarks to persistent storage
 */
final class SaveConnectionsJob extends Job
{
    private ConnectionSettingsDialog panel;
    SaveConnectionsJob(ConnectionSettingsDialog dialog){
        this.panel = dialog;
    }
    public final Object run()
    {
        // Deleting everything first means bookmarks removed in the dialog do not stay stored. If a
        // save fails partway, the deletion has already happened.
        ConnectionBookmark.deleteAll();
        for (ConnectionBookmark connectionBookmark : (LinkedHashSet<ConnectionBookmark>) panel.bookmarks)
        {
            connectionBookmark.save();
        }

        panel.projectSettings.saveSetting("connection_name", panel.currentBookmark.name);
        panel.settings.putItem("selected_connection_info_name", panel.currentBookmark.name);
        return null;
    }
}
