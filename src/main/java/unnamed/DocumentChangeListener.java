/*
 * Reacts to any edit of a text document by queuing an ActionRunnable for the owning FilterPanel on
 * the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener
{
    final FilterPanel owner;

    DocumentChangeListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        SwingUtilities.invokeLater(new ActionRunnable(this));
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        // Inserts and removals take the same path; passing null is harmless because changedUpdate
        // never reads its event.
        this.changedUpdate(null);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        this.changedUpdate(null);
    }
}
