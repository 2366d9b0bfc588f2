/*
 * Progress bar for the update download that shows its value and maximum in megabytes through a
 * formatted message.
 */
package unnamed;

import javax.swing.JProgressBar;

final class UpdateProgressBar extends JProgressBar {
        private static final int BYTES_PER_MB = 1048576;


        private UpdatesDialog dialog;
        
        /**
         * Formats the download progress.
         */
        @Override
		public final String getString() {
            // A zero maximum shows no text at all.
            if (getMaximum() == 0) {
            	return "";
            }
            
            // Values are bytes, so 5242880 of 10485760 passes 5.0 and 10.0 to the message.
            final float value = getValue() / (1.0f * BYTES_PER_MB);
            final float max = getMaximum() / (1.0f * BYTES_PER_MB);
            return Messages.getFormatted("dlg.UpdatesDialog.progresstext", value, max);
        }
    }
