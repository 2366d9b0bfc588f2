/*
 * Button handler that, on any action, tells the owning time-browser panel's model to show all; the
 * event itself is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeBrowserShowAllListener implements ActionListener {
	
				private TimeBrowserPanel owner;

				
				TimeBrowserShowAllListener(TimeBrowserPanel owner) {
					this.owner = owner;
				}
				
				public final void actionPerformed(ActionEvent e) {
					owner.model.showAll();
				}
			}
