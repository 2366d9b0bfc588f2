package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to the owner's model to zoom out one step.
 */
final class ZoomOutListener2 implements ActionListener {
	
				private TimeBrowserPanel owner;

				
				ZoomOutListener2(TimeBrowserPanel owner) {
					super();
					this.owner = owner;
				}

				public final void actionPerformed(ActionEvent e) {
					owner.model.zoomOut();
				}
			}
