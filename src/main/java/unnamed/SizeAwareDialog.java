/*
 * Base for application-modal dialogs. When enableRestore has been called, a dialog moves to its
 * last saved bounds on showing; otherwise it centers over its parent. Keys are the subclass
 * prefix, a dot and the key, so each subclass keeps its own values. Settings must be injected
 * before saving or before showing with restore on.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Base class for modal dialogs that can remember their size and position.
 */
public abstract class SizeAwareDialog extends JDialog
{
    private static final String SETTINGS_KEY = "size_and_position";

    public AppSettings settings;

    public boolean restoreEnabled;

    @Injectable
    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public final AppSettings getSettings()
    {
        return this.settings;
    }

    public final void enableRestore() {
        this.restoreEnabled = true;
    }

    protected final boolean isRestoreEnabled() {
        return this.restoreEnabled;
    }

    public final void saveSetting(String key, String value) {
        this.settings.putItem(this.keyFor(key), value);
    }

    public final String loadSetting(String key, String defaultValue) {
        return this.settings.getString(this.keyFor(key), defaultValue);
    }

    private String keyFor(String key) {
        return this.getSettingsPrefix() + "." + key;
    }

    protected abstract String getSettingsPrefix();

    /**
     * The byte argument is never read; it only selects this public constructor.
     */
    public SizeAwareDialog(String title, byte marker) {
        this(title);
    }

    private SizeAwareDialog(String title) {
        super((Frame) null, title, true);
        this.restoreEnabled = false;
        this.setLayout(new MigLayout("insets 5", "center"));
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Closing from the window frame does nothing by itself, leaving close handling to the
        // DialogWindowListener added below.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setIconImages(Theme.loadIconImages());
        this.addWindowListener(new DialogWindowListener(this));
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (this.restoreEnabled) {
                // stored as "x,y,width,height"
                String bounds;
                // With no saved bounds yet, the dialog is centered just as when restore is off.
                if ((bounds = this.loadSetting(SETTINGS_KEY, null)) == null) {
                    this.setLocationRelativeTo(this.getParent());
                } else {
                    String[] parts = bounds.split(",");
                    // Expects four comma-separated integers; fewer parts or a non-numeric part
                    // throw here.
                    this.setLocation(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                    this.setSize(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                }
            } else {
                this.setLocationRelativeTo(this.getParent());
            }
        }

        // Positioning is done before the superclass shows the dialog, while hiding passes straight
        // through.
        super.setVisible(visible);
    }

    private void saveLocation() {
        // Writes, for example, 100,50,400,300 for x 100, y 50, width 400 and height 300.
        this.saveSetting(SETTINGS_KEY, this.getX() + "," + this.getY() + "," + this.getWidth() + "," + this.getHeight());
    }

    private void restoreLocation() {
        String bounds;
        if ((bounds = this.loadSetting(SETTINGS_KEY, null)) == null) {
            this.setLocationRelativeTo(this.getParent());
        } else {
            String[] parts = bounds.split(",");
            this.setLocation(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            this.setSize(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        }
    }

    /**
     * Gives code elsewhere in the package access to the private saveLocation.
     */
    static void saveLocationOf(SizeAwareDialog dialog) {
        dialog.saveLocation();
    }
}
