/*
 * Runs the update dialog as a state machine: each UpdateState maps to an UpdateCallback, and
 * button presses and updater notifications are forwarded to the callback of the current state.
 * changeState swaps the callback, publishes an UpdateEvent and then calls the new callback's
 * onStart. The visible, restart, message and button flags are properties whose setters publish an
 * UpdateEvent only on change. After the setters inject dependencies, init registers the callbacks,
 * enters INIT and subscribes to updater events; every forwarding method needs init first, because
 * stateHandler is null until then.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

@Observed
public class UpdateDialogController 
{

    @Injectable
    public void setConfigurationDao(AppSettings configurationDao)
    {
        this.configurationDao = configurationDao;
    }

    @Injectable
    public void setExitCommand(ExitController exitCommand)
    {
        this.exitCommand = exitCommand;
    }

    @Injectable
    public void setUpdater(Updater updater)
    {
        this.updater = updater;
    }

    @Injectable
    public void setUpdateCounterModel(TransferCounter updateCounterModel)
    {
        this.updateCounterModel = updateCounterModel;
    }

    @Injectable
    public void setLicInfo(License licInfo)
    {
        this.licInfo = licInfo;
    }

    @InitMethod
    public void init()
    {
        // Must precede changeState, whose lookup in stateHandlers throws IllegalArgumentException
        // while the map is empty.
        registerStateHandlers();
        changeState(UpdateState.INIT);
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    /**
     * If the state is already INIT, changeState does nothing and onStart is not called again;
     * initRequested is set only after changeState, so an onStart run here sees its earlier value.
     */
    public void init(final boolean force)
    {
        changeState(UpdateState.INIT);
        initRequested = force;
    }

    @EventSubscriber(eventClass = UpdaterChangeEvent.class)
    public void onUpdaterChangeEvent(final UpdaterChangeEvent event)
    {
        // The event's content is ignored; only when the updater's run state is FINISHED does the
        // current callback get onCancelAcknowledged.
        if(TaskState.FINISHED.equals(updater.getRunState()))
        {
            stateHandler.onCancelAcknowledged();
        }
    }

    private void registerStateHandlers()
    {
        stateHandlers.put(UpdateState.INIT, initHandler);
        stateHandlers.put(UpdateState.CHECKING, checkingHandler);
        stateHandlers.put(UpdateState.CANCELLING_CHECKING, cancellingCheckHandler);
        stateHandlers.put(UpdateState.UP_TO_DATE, upToDateHandler);
        stateHandlers.put(UpdateState.UPDATES_AVAILABLE, updatesAvailableHandler);
        stateHandlers.put(UpdateState.ERROR, errorHandler);
        stateHandlers.put(UpdateState.HIDDEN, hiddenHandler);
        stateHandlers.put(UpdateState.DOWNLOADING, downloadingHandler);
        stateHandlers.put(UpdateState.CANCELLING_DOWNLOAD, cancellingDownloadHandler);
        stateHandlers.put(UpdateState.DONE_RESTART, doneRestartHandler);
    }

    /**
     * onError and the other notification methods reach only the current state's callback; how a
     * state reacts is up to that callback.
     */
    public void onError(final String extra)
    {
        stateHandler.onError(extra);
    }

    public void onCancelAcknowledged()
    {
        stateHandler.onCancelAcknowledged();
    }

    public void onUpdatesAvailable()
    {
        stateHandler.onUpdatesAvailable();
    }

    public void onDownloadComplete()
    {
        // Nothing is forwarded here; the call only logs through the current callback's logger.
        stateHandler.log.debug("Empty onDownloadComplete called.");
    }


    public void setVisible(final boolean visible)
    {
        // Setting the same value again publishes nothing, e.g. setVisible(true) twice yields one
        // UpdateEvent.
        if(this.visible != visible)
        {
            this.visible = visible;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    public boolean getVisible()
    {
        return visible;
    }

    public boolean getRestartNeeded()
    {
        return restartNeeded;
    }

    public void setRestartNeeded(final boolean done)
    {
        if(restartNeeded != done)
        {
            restartNeeded = done;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    public UpdateState getState()
    {
        return state;
    }

    final void changeState(final UpdateState newState)
    {
        // Re-entering the current state is a no-op: no event and no onStart.
        if(state != newState)
        {
            final UpdateCallback handler;
            if((handler = (UpdateCallback)stateHandlers.get(newState)) == null)
            {
                // Thrown before any field changes, so state and callback stay as they were.
                throw new IllegalArgumentException("Unknown state " + newState + " - no state handler found.");
            }
            // Fields change before the event and onStart, so subscribers and the new callback read
            // the new state; an onStart that calls changeState nests another transition inside
            // this one.
            stateHandler = handler;
            state = newState;
            log.debug("Entering state " + newState);
            EventSubscriberRegistrar.publish(new UpdateEvent());
            stateHandler.onStart();
        }
    }

    public boolean getCanOk()
    {
        return canOk;
    }

    public void setCanOk(final boolean canOk)
    {
        if(this.canOk != canOk)
        {
            this.canOk = canOk;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    public boolean getCanInfo()
    {
        return canInfo;
    }

    public void setCanInfo(final boolean canInfo)
    {
        if(this.canInfo != canInfo)
        {
            this.canInfo = canInfo;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    public boolean getCanCancel()
    {
        return canCancel;
    }

    public void setCanCancel(final boolean canCancel)
    {
        if(this.canCancel != canCancel)
        {
            this.canCancel = canCancel;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(final String message)
    {
        // Compares references, so a distinct but equal string still counts as a change and
        // publishes an event.
        if(this.message != message)
        {
            this.message = message;
            EventSubscriberRegistrar.publish(new UpdateEvent());
        }
    }

    /**
     * Passes the Cancel button press to the current state's onCancelPressed.
     */
    public void cancelPressed()
    {
        stateHandler.onCancelPressed();
    }

    /**
     * okPressed, infoPressed and checkForUpdates forward to the current callback the same way
     * cancelPressed does.
     */
    public void okPressed()
    {
        stateHandler.onOkPressed();
    }

    public void infoPressed()
    {
        stateHandler.onInfoPressed();
    }

    public void checkForUpdates()
    {
        stateHandler.checkForUpdates();
    }

    final Logger log = Logger.getLogger(getClass());
    ExitController exitCommand;
    Updater updater;
    TransferCounter updateCounterModel;
    License licInfo;
    boolean initRequested;
    private UpdateState state;
    private UpdateCallback stateHandler;
    private String message = "";
    private boolean canCancel;
    private boolean canOk;
    private boolean visible;
    private boolean restartNeeded;
    private boolean canInfo;
    /**
     * Keyed by UpdateState and filled by registerStateHandlers with ten entries.
     */
    private Map stateHandlers = new HashMap();
    /**
     * Callbacks are created during field initialisation with this controller, before any injection
     * setter has run.
     */
    private UpdateCallback initHandler = new UpdateInitState(this);
    private UpdateCallback checkingHandler = new UpdateCheckingState(this);
    private UpdateCallback cancellingCheckHandler = new UpdateCancellingState(this);

    public void onUpToDate()
    {
        stateHandler.onUpToDate();
    }

    private UpdateCallback upToDateHandler = new UpdateUpToDateState(this);
    private UpdateCallback hiddenHandler = new RestartState(this);
    private UpdateCallback updatesAvailableHandler = new UpdateAvailableState(this);
    private UpdateCallback errorHandler = new RemindLaterState(this);
    private UpdateCallback downloadingHandler = new UpdateDownloadingState(this);
    private UpdateCallback cancellingDownloadHandler = new CancellingState(this);
    private UpdateCallback doneRestartHandler = new UpdateCompleteHandler(this);
    FileStatusReport checkResult;
    AppSettings configurationDao;
    /**
     * Folder the update files are installed into: the working directory the program runs from.
     */
    String installPath = AppPaths.getWorkingDir();

}
