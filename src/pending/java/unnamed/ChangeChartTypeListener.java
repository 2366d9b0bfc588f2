package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to the owner's model to switch the chart type.
 */
final class ChangeChartTypeListener implements ActionListener {
	
				private TimeBrowserPanel owner;
	
				ChangeChartTypeListener(TimeBrowserPanel owner) {
					super();
					this.owner = owner;
				}

				public final void actionPerformed(ActionEvent e) {
					owner.model.changeChartType();
				}
			}
