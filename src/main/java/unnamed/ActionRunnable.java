/*
 * Runnable that asks the listener's owner to update its highlight each time it runs.
 */
package unnamed;

final class ActionRunnable implements Runnable {
	final private DocumentChangeListener listener;

	ActionRunnable(DocumentChangeListener documentChangeListener) {
		listener = documentChangeListener;
	}

	public void run() {
		listener.owner.updateHighlight();
	}
}
