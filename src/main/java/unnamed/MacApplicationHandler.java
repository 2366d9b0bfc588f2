/*
 * Connects the macOS application menu to the program. init registers this adapter with the
 * platform Application. After that, About calls the stored about listener and Quit asks
 * ExitController.confirmExit. Both setters need to be called before these menu events arrive.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.event.ActionListener;

@Observed
public final class MacApplicationHandler extends ApplicationAdapter {
    private ActionListener aboutListener;
    private ExitController exitCommand;

    public MacApplicationHandler() {
    }

    public final void setAboutListener(ActionListener aboutListener) {
        this.aboutListener = aboutListener;
    }

    public final void setExitCommand(ExitController exitCommand) {
        this.exitCommand = exitCommand;
    }

    public final void init() {
        Application.getApplication().addApplicationListener(this);
    }

    public final void handleAbout(ApplicationEvent applicationEvent) {
        aboutListener.actionPerformed(null);
        applicationEvent.setHandled(true);
    }

    public final void handleQuit(ApplicationEvent applicationEvent) {
        // confirmExit either ends the process itself or returns false, so the quit event is marked
        // unhandled only when the exit was refused.
        applicationEvent.setHandled(exitCommand.confirmExit());
    }
}
