/*
 * Update dialog state that records the current time as the remind date on entry, leaves only OK
 * enabled, and hides the dialog when OK is pressed.
 */
package unnamed;

import java.util.Date;

final class RemindLaterState extends UpdateCallback
{
    private UpdateDialogController dialog;
    
    RemindLaterState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }
    
    public final void onStart() {
        this.dialog.updater.setRemindDate(new Date());
        this.dialog.setCanOk(true);
        this.dialog.setCanCancel(false);
        this.dialog.setCanInfo(false);
    }
    
    public final void onOkPressed() {
        this.dialog.changeState(UpdateState.HIDDEN);
    }
}
