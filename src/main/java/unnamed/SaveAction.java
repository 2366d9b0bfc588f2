package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that calls save on the owning menu bar's data source factory.
 */
final class SaveAction implements ActionListener {

    private MainMenuBar owner;

    SaveAction(MainMenuBar owner) {
      this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
      // The factory is read from the owner at each click, so it must exist by then.
      this.owner.dataSourceFactory.save();
    }

}
