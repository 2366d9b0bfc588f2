/*
 * Collects FileEntry objects in a raw list next to an integer status and sums their sizes on
 * demand. The list and the status are public and can also be replaced through the setters.
 */
package unnamed;

import java.util.ArrayList;

public final class FileStatusReport {
	private static int UNKNOWN = -1;
	private static int FAILED = -2;
	private static int CANCELLED = -3;
	private static int ABORTED = -4;
	
	private static int ERROR = -100;
	private static int OK = 1;
	private static int MAX_RETRIES = 100;
	
	public ArrayList files = new ArrayList();
	public int status;
	
	public final ArrayList getFiles() {
		return this.files;
	}

    public final void setFiles(final ArrayList files) {
        this.files = files;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }
	
	public final void addFile(final FileEntry file) {
		this.files.add(file);
	}

	public final int totalSize() {
		// The total is kept in an int and is 0 for an empty list.
		int size = 0;
		// The unchecked cast means an element that is not a FileEntry, added through the public
		// list or setFiles, throws ClassCastException here.
		for (FileEntry file : (ArrayList<FileEntry>) files) {
			size += file.size;
		}
		return size;
	}

	public final String toString() {
        return "status=" + this.status + ", files=" + this.files;
    }
}
