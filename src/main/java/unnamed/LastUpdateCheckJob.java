/*
 * A Foxtrot job that returns when updates were last checked, read from settings as epoch
 * milliseconds.
 */
package unnamed;

import foxtrot.Job;

import java.util.Date;

final class LastUpdateCheckJob extends Job {

	private UpdateChecker owner;
	
	LastUpdateCheckJob(UpdateChecker owner) {
		this.owner = owner;
	}

	public final Object run() {
		UpdatesDialog dialog = owner.updateDialog;
		AppSettings prefs = dialog.settings;
		// A missing key yields "0", which becomes the epoch.
		String lastCheck = prefs.getString("last_check_for_update_time", "0");
		return new Date(Long.parseLong(lastCheck));
	}
}
