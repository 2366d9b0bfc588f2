/*
 * Button handler that, on any action, tells the owning time-browser panel's model to zoom out; the
 * event is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeBrowserZoomOutListener implements ActionListener {
	
				private TimeBrowserPanel owner;

				
				TimeBrowserZoomOutListener(TimeBrowserPanel owner) {
					this.owner = owner;
				}

				public final void actionPerformed(ActionEvent e) {
					owner.model.zoomOut();
				}
			}
