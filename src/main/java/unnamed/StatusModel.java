/*
 * Holds status-bar state: status text, a message stack, progress, a dirty flag, a file and a
 * scheduled flag. Each setter stores a value and calls fireChange only when the value actually
 * differs, and fireChange publishes a RefreshEvent. getDisplayText builds the line to show from
 * the title, the current text and the scheduled suffix.
 */
package unnamed;

import java.io.File;
import java.util.Stack;

import org.apache.log4j.Logger;

public class StatusModel {

	public final Logger log = Logger.getLogger(getClass());
    /**
     * While it is non-empty, its top message replaces statusText in getDisplayText; push, pop and
     * getDisplayText share the instance lock.
     */
    private Stack messageStack = new Stack();
	public String statusText = "";
	public String message = "";
	public int progress = 0;
	public boolean dirty;
	public File file;

    private boolean scheduled = false;
    private boolean isScheduled() {
        return scheduled;
    }

    public final void setScheduled(boolean scheduled) {
        if(this.scheduled ==  scheduled) {
            return;
        }

        StatusModel.this.scheduled = scheduled;
        fireChange();
    }

	public final void setMessage(String text) {
        if (!this.message.equals(text)) {
            this.message = text;
            fireChange();
        }
    }

    public final String getMessage() {
        return message;
    }

	public final File getFile() {
		return file;
	}

	/**
	 * Fires when the file changes, including a change to or from null; null to null does nothing.
	 */
	public final void setFile(File file) {
		File oldFile = this.file;
		if ((file == null && oldFile != null)
				|| (file != null && !file.equals(oldFile))) {
			this.file = file;
			fireChange();
		}
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		if (dirty != this.dirty) {
			this.dirty = dirty;
			fireChange();
		}
	}

    public final synchronized void pushMessage(String msg) {
        messageStack.push(msg);
        fireChange();
    }

    /**
     * On an empty stack this only logs a warning and publishes nothing.
     */
    public final synchronized void popMessage() {
        if (messageStack.empty()) {
            log.warn("Trying to pop message when stack is empty.");
            return;
        }

        messageStack.pop();
        fireChange();
    }

    /**
     * Static, so it publishes the same event whichever instance changed.
     */
    public static void fireChange() {
        EventSubscriberRegistrar.publish(new RefreshEvent());
    }

	public final synchronized String getDisplayText() {
		String title = Messages.getString("comp.status.title");
        // With "Loading" on top of the stack and scheduled set, the result is the title, a space,
        // then "Loading (SCHEDULED)".
        return title + " " + (!messageStack.empty() ? (String)messageStack.peek() : statusText)
                + scheduledSuffix();
	}

    private String scheduledSuffix() {
        return (scheduled ? " (SCHEDULED)" : "");
    }

    public final void setStatusText(String x) {
        // x must be non-null because equals is called on it; each change is also logged at info
        // level.
        if (!x.equals(this.statusText)) {
            StatusModel.this.statusText = x;
			log.info(statusText);
            fireChange();
        }
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int x) {
        if (x != progress) {
            this.progress = x;
            fireChange();
        }
    }
}
