package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands Save As to the owner's data source factory.
 */
final class SaveAsAction implements ActionListener {
	private MainMenuBar owner;

	SaveAsAction(MainMenuBar myOwner) {
		owner = myOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.dataSourceFactory.saveAs();
	}

}
