package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to the owner's controller to switch the chart type.
 */
final class ChangeChartTypeListener implements ActionListener {
	
				private MainToolBar owner;
	
				ChangeChartTypeListener(MainToolBar owner) {
					this.owner = owner;
				}

				public final void actionPerformed(ActionEvent e) {
					owner.controller.changeChartType();
				}
			}
