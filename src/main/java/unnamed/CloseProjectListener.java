package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that calls closeProject on the owning menu bar's data source factory.
 */
final class CloseProjectListener implements ActionListener {
  private MainMenuBar owner;

  CloseProjectListener(MainMenuBar mainframe) {
    this.owner = mainframe;
  }

  public final void actionPerformed(ActionEvent e) {
    // The event is ignored; each activation closes the project through the menu bar's factory.
    this.owner.dataSourceFactory.closeProject();
  }
}
