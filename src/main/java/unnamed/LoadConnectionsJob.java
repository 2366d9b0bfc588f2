/*
 * Runs as a Foxtrot job that returns every saved connection bookmark. As a side effect it sets the
 * dialog's selectedName.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import foxtrot.Job;

/**
 * Load the saved ConnectionBookmarks and the selected connection name.
 */
final class LoadConnectionsJob extends Job
{
    private ConnectionSettingsDialog panel;

    LoadConnectionsJob(ConnectionSettingsDialog panel)
    {
        this.panel = panel;
    }

    public final Object run()
    {
        panel.selectedName = panel.projectSettings.getConnectionName();
        // An empty project-level connection name falls back to the globally selected connection
        // name.
        if (panel.selectedName.isEmpty())
        {
            panel.selectedName = panel.settings.getSelectedConnectionInfoName();
        }
        return ConnectionBookmark.findAll();
    }
}
