/*
 * Turns uncaught exceptions into an error dialog by handing the exception and its thread to an
 * ExceptionDialogRunner. The runner always runs on the Swing event dispatch thread. install
 * registers the class name under an AWT system property. createHeapDump asks the HotSpot
 * diagnostic MBean to write a heap dump into AppPaths.dataDir.
 */
package unnamed;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  static Logger log = Logger.getLogger("Catch.all");
  /**
   * Preallocated memory reserve.
   */
  static volatile byte[] reserveBuffer = new byte[2 * 1024 * 1024];

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    reportException(thread, e);
  }

  /**
   * Run on Event Dispatch Thread. 
   */
  public static void reportException(final Thread thread, final Throwable e) {
    Runnable r = new ExceptionDialogRunner(e, thread);
    // Swing components may be touched only on the event dispatch thread. So the dialog runs at
    // once when already there, and is handed to SwingTasks.invokeOnEdt otherwise.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingTasks.invokeOnEdt(r);
    }
      
  }

  static File createHeapDump() 
          throws InstanceNotFoundException, MBeanException, MalformedObjectNameException, ReflectionException {
    MBeanServer s = ManagementFactory.getPlatformMBeanServer();
    // Math.random() is in [0, 1), so the long suffix runs from 0 to 9998. For example, 0.5 * 9999
    // = 4999.5 truncates to 4999, which gives polaricon-4999.dump.
    File f = new File(AppPaths.dataDir, "polaricon-"+((long)(Math.random()*9999))+".dump");
    // For dumpHeap, the boolean argument true limits the dump to live objects. Any MBean or name
    // error is passed on to the caller.
    s.invoke(new ObjectName("com.sun.management:type=HotSpotDiagnostic"),
                "dumpHeap",
                new Object[]{ f.getAbsolutePath(), true },
                new String[]{"java.lang.String", "boolean"});
    return f; 
  }

  public static void install() {
    // Sets only the sun.awt.exception.handler property to this class's name. It does not register
    // a default uncaught-exception handler on any thread.
    System.setProperty("sun.awt.exception.handler", CrashHandler.class.getName());
  }

  @SuppressWarnings("unused")
  private static void reportCurrentThreadException(Throwable e) {
    reportException(Thread.currentThread(), e);
  }

}
