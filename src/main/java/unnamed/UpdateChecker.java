/*
 * Listens for UpdateCheckRequest events once start has subscribed it, then runs the injected
 * controller's check. An automatic request first fetches the last check date through a foxtrot
 * worker job and goes ahead only when the calendar day differs. A manual request always checks.
 */
package unnamed;

import foxtrot.Worker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class UpdateChecker
{
    private UpdateDialogController controller;
    UpdatesDialog updateDialog;
    private Logger log;

    public UpdateChecker() {
        Logger.getLogger(getClass());
    }

    @Injectable
    public void setController(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Injectable
    public void setUpdateDialog(UpdatesDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    @InitMethod
    public void start() {
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    /**
     * Automatic checks run at most once per day; a manual request always checks.
     */
    @EventSubscriber(eventClass = UpdateCheckRequest.class)
    public void onUpdateCheckRequest(UpdateCheckRequest event) {
        if (event.automatic) {
            // only check again when the day (year and day of year) differs from the last check
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-D");
            // Worker.post runs the job off the event thread, and this call blocks until the date
            // comes back.
            Date lastCheck = (Date) Worker.post(new LastUpdateCheckJob(this));
            // The format uses the default time zone, so the day boundary is local midnight; day
            // 365 of one year and day 1 of the next give different strings.
            if (!dayFormat.format(Long.valueOf(System.currentTimeMillis())).equals(dayFormat.format(lastCheck))) {
                this.startUpdate(true);
            }
        } else {
            startUpdate(false);
        }
    }

    private void checkIfNewDay() {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-D");
        Date lastCheck = (Date) Worker.post(new LastUpdateCheckJob(this));
        if (!dayFormat.format(Long.valueOf(System.currentTimeMillis())).equals(dayFormat.format(lastCheck))) {
            this.startUpdate(true);
        }
    }

    private void startUpdate(boolean automatic)
    {
        // init receives the automatic flag before checkForUpdates runs, so the check sees the
        // right mode.
        this.controller.init(automatic);
        this.controller.checkForUpdates();
    }
}
