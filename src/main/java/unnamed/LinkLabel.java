/*
 * Label drawn as a hyperlink: opaque, with the theme's white background and highlight colour, and
 * its text underlined through HTML. The raw string is escaped before it goes into the markup and
 * kept unescaped for getDisplayText. Click listeners are stored in a list and run by fireClick;
 * the class never calls fireClick itself, so clicks reach listeners only when other code calls it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class LinkLabel extends JLabel implements DisplayValue {
    private String text = "";

    public LinkLabel(String string) {
        setOpaque(true);
        setBackground(Theme.getWhite());
        // super is called because this class's own setForeground ignores every call, so the
        // highlight colour set here stays fixed.
        super.setForeground(Theme.getHighlight());

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setText(string);
        setMinimumSize(new Dimension(0, 0));
        // The maximum size is fixed to the preferred size of the initial text; later setText calls
        // do not update it.
        setMaximumSize(getPreferredSize());
    }

    @Override
    public void setForeground(Color color) {
    }

    @Override
    public void setText(String string) {
        text = string;
        // Escaping keeps characters in the text from being read as HTML markup inside the wrapper.
        super.setText("<html><u>" + TextUtils.escapeHtml(string) + "</u></html>");
    }

    ArrayList listeners = new ArrayList();

    public final void addClickListener(ActionListener listener) {
        // A listener already present by equals is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void fireClick() {
        Iterator iterator = listeners.iterator();
        ActionListener listener;
        while (iterator.hasNext()) {
            listener = (ActionListener) iterator.next();
            // Listeners receive a null ActionEvent, so they must not read the event.
            listener.actionPerformed(null);
        }
    }

    @Override
    public final String getDisplayText() {
        return text;
    }
}
