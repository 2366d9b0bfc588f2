/*
 * Runs scheduled tasks from TimeoutQueue's shared list and holds the list's monitor for the whole
 * loop. It waits until the head task is due, then runs that task, and calls threadFinished and
 * exits once the list is empty.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

final class TimeoutThread extends Thread
{
    @Override
    public final void run() {
        synchronized (TimeoutQueue.getQueue()) {
            while (true) {
                if (TimeoutQueue.getQueue().size() == 0) {
                    TimeoutQueue.threadFinished();
                    return;
                }
                
                // Iterate over the task queue, Execute
                
                final long currentTimeMillis = System.currentTimeMillis();
                final ScheduledTask next = (ScheduledTask)TimeoutQueue.getQueue().getFirst();
                if (next.time > currentTimeMillis) {
                    try {
                        // wait releases the monitor so other threads can add tasks. On waking
                        // early or timing out, the loop rereads the head and the clock.
                        TimeoutQueue.getQueue().wait(next.time - currentTimeMillis);
                    }
                    catch (InterruptedException ex) {}
                }
                else {
                    // The task leaves the list before it runs, so a throwing task is not retried.
                    TimeoutQueue.getQueue().removeFirst();
                    try {
                        // The task runs while the monitor is held, so other threads that lock the
                        // list block until it returns.
                        next.task.run();
                    }
                    catch (Exception e) {
                        // Logs the message and full stack trace as one warning, then the loop
                        // continues with the next task.
                        final StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        final StringBuffer sb = new StringBuffer("Exeception in Timeout handler:");
                        sb.append(e.getMessage());
                        sb.append("(").append(stringWriter.toString()).append(")");
                        Logger.getLogger(TimeoutThread.class).warn(sb.toString());
                    }
                }
            }
        }
    }
}
