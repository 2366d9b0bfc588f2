package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that calls openProject on the owning menu bar's data source factory.
 */
final class OpenProjectListener implements ActionListener {

    private MainMenuBar owner;

    OpenProjectListener(MainMenuBar owner) {
      this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
      // The factory is read from the owner at each click, so it must be set before the first one.
      this.owner.dataSourceFactory.openProject();
    }
}
