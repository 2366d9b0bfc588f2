/*
 * A text area with a right-click menu offering cut, copy, paste and select all, whose entries are
 * enabled or disabled to match the area's editable and focusable flags. The constructor builds the
 * menu and keeps each entry in a field. It then sets the initialized flag, so that updateMenuState
 * can reach those fields. updateMenuState is called from the constructor and from the overridden
 * setEditable and setFocusable.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public final class EditTextArea extends JTextArea {

    /**
     * updateMenuState does nothing while this is false, so a setter call that runs before the
     * constructor has filled the four item fields cannot reach them while they are still null.
     */
    private boolean initialized = false;

    private JPopupMenu createPopupMenu() {
        JMenuItem item;
        JPopupMenu menu = new JPopupMenu();

        item = new JMenuItem(Messages.getString("menu.cut"));
        item.addActionListener(new CutActionListener(this));
        menu.add(item);
        cutItem = item;

        item = new JMenuItem(Messages.getString("menu.copy"));
        item.addActionListener(new CopyActionListener(this));
        menu.add(item);
        copyItem = item;

        item = new JMenuItem(Messages.getString("menu.paste"));
        item.addActionListener(new PasteActionListener(this));
        menu.add(item);
        pasteItem = item;

        menu.addSeparator();

        item = new JMenuItem(Messages.getString("menu.selectall"));
        item.addActionListener(new SelectAllActionListener(this));
        menu.add(item);
        selectAllItem = item;

        return menu;
    }

    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem selectAllItem;

    public EditTextArea() {
	JPopupMenu menu = createPopupMenu();
        setComponentPopupMenu(menu);
        // Set only after createPopupMenu has assigned all four items; the following
        // updateMenuState call then applies the current flags for the first time.
        initialized = true;
        updateMenuState();
    }

    @Override
    public final void setEditable(boolean arg) {
	super.setEditable(arg);
        updateMenuState();
    }

    @Override
    public final void setFocusable(boolean arg) {
	super.setFocusable(arg);
        updateMenuState();
    }

    private void updateMenuState() {
        if (initialized) {
            // Cut and paste change the text, so they need the area to be both editable and
            // focusable; copy and select all only read or select, so focusability alone decides
            // them.
            cutItem.setEnabled(this.isEditable() && this.isFocusable());
            pasteItem.setEnabled(this.isEditable() && this.isFocusable());
            copyItem.setEnabled(this.isFocusable());
            selectAllItem.setEnabled(this.isFocusable());
        }
    }

}
