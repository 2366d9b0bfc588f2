/*
 * Answers modal dialogs from a daemon thread that polls the open windows every 100 ms. Each newly
 * seen file chooser or option pane inside a showing JDialog takes the next answer in the order
 * passed to start. Once the answers run out, each later dialog gets OK_OPTION. Option pane
 * messages are appended to messages, a copy-on-write list the test thread reads while the poller
 * writes. stop ends the loop on its next pass, and onEdt runs work on the event thread and
 * rethrows whatever that work throws.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the modal dialogs a job opens, in order (a File for a file chooser, an
 * option such as JOptionPane.NO_OPTION for a message or question), and keeps each message shown.
 */
final class ModalAnswers {
	/**
	 * Only option panes add an entry, in the order they were answered; a file chooser adds
	 * nothing, so index 0 is the first message box rather than the first dialog.
	 */
	final List<Object> messages = new CopyOnWriteArrayList<Object>();
	private final Object[] answers;
	/**
	 * Volatile so that the flag set by the test thread in stop is seen by the polling thread.
	 */
	private volatile boolean stopped;

	private ModalAnswers(Object... answers) {
		this.answers = answers;
	}

	static ModalAnswers start(Object... answers) {
		final ModalAnswers a = new ModalAnswers(answers);
		Thread t = new Thread(new Runnable() {
			public void run() {
				a.loop();
			}
		}, "modal answers");
		t.setDaemon(true);
		t.start();
		return a;
	}

	void stop() {
		stopped = true;
	}

	private void loop() {
		// Components already answered, keyed by identity; a dialog still showing on the next poll
		// is skipped instead of taking a second answer.
		Set<Component> done = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
		int next = 0;
		while (!stopped) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) {
					continue;
				}
				final JFileChooser chooser = find(w, JFileChooser.class);
				final JOptionPane pane = find(w, JOptionPane.class);
				// When a dialog holds both, the chooser is the one answered and the one recorded
				// as done.
				final Component c = chooser != null ? chooser : pane;
				if (c == null || done.contains(c)) {
					continue;
				}
				done.add(c);
				// Example: start(fileA) gives fileA to the first dialog found and Integer
				// OK_OPTION to a second one.
				final Object answer = next < answers.length ? answers[next++] : Integer.valueOf(JOptionPane.OK_OPTION);
				if (pane != null) {
					messages.add(pane.getMessage());
				}
				onEdt(new Callable<Object>() {
					public Object call() {
						if (chooser != null) {
							// A chooser's answer must be a File; any other value makes this cast
							// fail inside onEdt, which rethrows on the polling thread.
							chooser.setSelectedFile((File) answer);
							chooser.approveSelection();
						} else {
							// Setting a JOptionPane's value closes its dialog, and that value
							// becomes the button result, such as NO_OPTION or CLOSED_OPTION.
							pane.setValue(answer);
						}
						return null;
					}
				});
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the poller just as stop does.
				return;
			}
		}
	}

	/**
	 * Depth-first search that checks the component itself before its children and returns the
	 * first match, or null.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the call on the event thread (foxtrot tasks must start there) and returns its result. */
	static <T> T onEdt(final Callable<T> call) {
		// Slot 0 carries the result and slot 1 any Throwable out of the event thread, because the
		// Runnable given to invokeAndWait can neither return a value nor throw checked exceptions.
		final Object[] result = new Object[2];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = call.call();
					} catch (Throwable t) {
						result[1] = t;
					}
				}
			});
		} catch (Exception e) {
			// An interrupted wait, or a failure of invokeAndWait itself, is rethrown unchecked so
			// callers need no throws clause.
			throw new RuntimeException(e);
		}
		if (result[1] != null) {
			throw new RuntimeException((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}
}
