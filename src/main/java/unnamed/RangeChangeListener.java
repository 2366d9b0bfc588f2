/*
 * Refreshes the locked-queries panel's queries on every change event from the source this listener
 * is registered with.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RangeChangeListener implements ChangeListener {

        private LockedQueriesPanel panel;
        RangeChangeListener(LockedQueriesPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void stateChanged(ChangeEvent e)
        {
            panel.refreshQueries();
        }
    }
