/*
 * Runs an update check off the event thread and handles the result on it. doInBackground calls the
 * dialog's updater, and done stores the report on the dialog and acts on its status code.
 */
package unnamed;

import javax.swing.SwingWorker;

final class UpdateCheckWorker extends SwingWorker {

  private UpdateCheckingState owner;

  UpdateCheckWorker(UpdateCheckingState owner) {
    this.owner = owner;
  }

  private FileStatusReport fetchUpdateInfo() {
    return owner.dialog.updater.check();
  }

  protected final void done() {
    // Store the update info
    try {
      // get() rethrows any failure of the check, which is turned into an unchecked exception here,
      // so the status switch is never reached without a result.
      owner.dialog.checkResult = (FileStatusReport) this.get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Inspect the results
    switch (owner.dialog.checkResult.status) {
      case 100:
        // This is the good thing; no updates available
        owner.dialog.onUpToDate();
        break;
      case 1:
        // So, updates are available
        owner.dialog.onUpdatesAvailable();
        owner.dialog.log.info("Software updates available.");
        break;
      //////////// License statuses
      case -1:
        // Each of the three license statuses (-1, -2, -3) marks the license info dismissed,
        // reports through the owner's onError and flags that a restart is needed; -1 also logs the
        // license count.
        owner.dialog.licInfo.setDismissed(true);
        owner.dialog.log.error("License unknown, lic id " + owner.dialog.licInfo.count);
        owner.onError(Messages.getString("dlg.update.errorlicinvalid"));
        owner.dialog.setRestartNeeded(true);
        break;
      case -2:
        owner.dialog.licInfo.setDismissed(true);
        owner.onError(Messages.getString("dlg.update.errorsuspended"));
        owner.dialog.setRestartNeeded(true);
        break;
      case -3:
        owner.dialog.licInfo.setDismissed(true);
        owner.onError(Messages.getString("dlg.update.errorexpired"));
        owner.dialog.setRestartNeeded(true);
        break;
      //////////// Connection statuses
      case -4:
        // Connection failures (-4, -100) and unknown codes only report through the dialog's
        // onError, without the restart flag.
        owner.dialog.onError(Messages.getString("dlg.update.errorserverunavailable"));
        break;
      case -100:
        owner.dialog.onError(Messages.getString("dlg.update.errorservercontact"));
        break;
      default:
        owner.dialog.log.error("Unexpected updateInfo.statusCode " + owner.dialog.checkResult.status);
        owner.dialog.onError(Messages.getString("dlg.update.unknownerror"));
        break;
    }
  }

  protected final Object doInBackground() {
    return fetchUpdateInfo();
  }
}
