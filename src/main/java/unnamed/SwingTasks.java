/*
 * Static helpers for the Swing event thread. invokeOnEdt runs code on that thread and waits for
 * it. The post methods run foxtrot jobs and tasks through Worker.post while a glass pane blocks
 * input or a busy indicator runs. createScrollableTextArea builds a read-only wrapping text view.
 * Each blocking helper releases its glass pane or stops its indicator in a finally block, so a job
 * that throws still unblocks the window.
 */
package unnamed;

import foxtrot.Job;
import foxtrot.Task;
import foxtrot.Worker;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SwingTasks {

	private static final Logger log = Logger.getLogger(SwingTasks.class);

	public static void invokeOnEdt(Runnable r) {
		try {
			// An interrupt while waiting is only logged and the method returns; an exception
			// thrown by the runnable is rethrown as a RuntimeException with that cause.
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			log.debug("interrupted exception " + e.getMessage(), e);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw new RuntimeException("Exception in swing task - " + t.getMessage(), t);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object postTask(Task task) throws Exception {
		return Worker.post(task);
	}

	@SuppressWarnings("unchecked")
	public static Object postTaskBlocking(RootPaneContainer parent, Task task) throws Exception {
		try {
			GlassPane.grab(parent);
			return Worker.post(task);
		} finally {
			GlassPane.release(parent);
		}
	}

	public static Object postTaskModal(Task task) throws Exception {
		try {
			GlassPane.grabDefault();
			return Worker.post(task);
		} finally {
			GlassPane.releaseDefault();
		}
	}

	@SuppressWarnings("unchecked")
	public static Object postJob(Job job) {
		return Worker.post(job);
	}

	@SuppressWarnings("unchecked")
	private static Object postJobBlocking(RootPaneContainer parent, Job job) {
		try {
			GlassPane.grab(parent);
			return Worker.post(job);
		} finally {
			GlassPane.release(parent);
		}
	}

	public static Object postJobModal(Job job) {
		try {
			GlassPane.grabDefault();
			return Worker.post(job);
		} finally {
			GlassPane.releaseDefault();
		}
	}

	/**
	 * Posts the job while a busy indicator is running.
	 */
	public static Object postJobWithProgress(Job job) {
		BusyIndicator indicator = new BusyIndicator();
		try {
			// The timer starts before posting, and stop runs even when the job throws.
			indicator.timer.start();
			return Worker.post(job);
		} finally {
			indicator.stop();
		}
	}

	public static JScrollPane createScrollableTextArea(String content) {
		EditTextArea ta = new EditTextArea();
		ta.setText(content);
		ta.setEditable(false);
		ta.setWrapStyleWord(true);
		ta.setLineWrap(true);
		// 50 columns by 10 rows, wrapped at word boundaries, with scrollbars only when needed.
		ta.setColumns(50);
		ta.setRows(10);

		return new JScrollPane(ta,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
				);
	}
}
