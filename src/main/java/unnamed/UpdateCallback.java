/*
 * Base for update-step callbacks: only onStart must be implemented, and every other hook by
 * default just writes a debug line.
 */
package unnamed;

import org.apache.log4j.Logger;

/**
 * User callback for the different steps of an update.
 */
abstract class UpdateCallback {
	
	/**
	 * Built from getClass, so the log category is the concrete subclass, not UpdateCallback.
	 */
	final Logger log = Logger.getLogger(this.getClass());

	
	
	public abstract void onStart();
	
	public void onOkPressed() {
		log.debug("Empty okPressed called.");
	}
	
	public void onCancelPressed() {
		log.debug("Empty okPressed called.");
	}
	
	public void onError(String message) {
		log.debug("Empty onError called.");
	}
	
	public void onCancelAcknowledged() {
		log.debug("Empty onCancelAcknowledged called.");
	}
	
	public void onUpdatesAvailable() {
		log.debug("Empty onUpdatesAvailable called.");
	}
	
	public void onUpToDate() {
		log.debug("Empty onUpToDate called.");
	}
	
	public void checkForUpdates() {
		log.debug("Empty checkForUpdates called.");
	}
	
	/**
	 * Final, so subclasses cannot replace this debug-only behavior.
	 */
	public final void onDownloadComplete() {
		log.debug("Empty onDownloadComplete called.");
	}
	
	public void onInfoPressed() {
		log.debug("Empty infoPressed called.");
	}
}
