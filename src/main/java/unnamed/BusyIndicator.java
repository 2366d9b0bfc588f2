package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RootPaneContainer;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Grabs the glass pane of the main window when work takes longer than a short delay.
 */
public final class BusyIndicator implements ActionListener
{
    /**
     * Stays null because the constructor discards the logger it looks up.
     */
    private Logger logger;
    private final RootPaneContainer container;
    final Timer timer;
    /**
     * Volatile and written under the lock so the timer callback on the event thread sees a stop()
     * made from any thread.
     */
    private volatile boolean stopped;
    private volatile boolean shown;
    
    public BusyIndicator()
    {
        this(MainFrameHolder.mainFrame);
    }

    /**
     * Add a busy indicator to the given frame.
     * The glass pane is grabbed 700 ms after start() unless stop() has been called by then.
     * @param container  An already-visible, non-empty, established frame.
     */
    private BusyIndicator(RootPaneContainer container)
    {
        Logger.getLogger(getClass());
        stopped = false;
        shown = false;
        this.container = container;
        this.timer = new Timer(700, this);
        // Fires once only; the glass pane is grabbed at most once per start.
        timer.setRepeats(false);
    }
    
    /** Start the delay timer. */
    public final void start()
    {
        timer.start();
    }
    
    /** If it hasn't appeared yet, prevent it from appearing. Otherwise, remove it. */
    public final synchronized void stop()
    {
        stopped = true;
        // Releases only if the pane was actually grabbed, so an early stop leaves nothing to undo.
        if(shown && container != null){
            GlassPane.release(container);
        }
    }


    @Override
    public final synchronized void actionPerformed(ActionEvent e)
    {
        // A stop before the 700 ms delay elapses means the indicator never appears.
        if (stopped || container == null){
            return;
        }
        GlassPane.grab(container);
        shown = true;
    }


} // end of class BusyIndicator
