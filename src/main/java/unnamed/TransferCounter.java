/*
 * Tracks file and byte progress against their totals for a transfer, publishing a ProgressEvent
 * from each setter call that changes a value, while a call with an unchanged value publishes
 * nothing. The increment, complete and reset helpers all go through those setters, so each field
 * they change fires its own event.
 */
package unnamed;

/**
 * Used as a collector of statistics and state on a file transferred
 */
@Observed
public class TransferCounter {
		private int fileCounter, totalFiles;
		private int byteCounter, totalBytes;
	
		public int getFileCounter() {
			return fileCounter;
		}

		public int getByteCounter() {
			return byteCounter;
		}
		
		/**
		 * Sets both counters to their totals, e.g. 3 of 5 files becomes 5 of 5, firing one event
		 * for each counter that changed.
		 */
		public void completeCounter() {
			setFileCounter(getTotalFiles());
			setByteCounter(getTotalBytes());
		}
		
		public void setFileCounter(int fileCounter) {
			if (this.fileCounter != fileCounter) {
				this.fileCounter = fileCounter;
				EventSubscriberRegistrar.publish(new ProgressEvent());
			}
		}
		
		public void setByteCounter(int byteCounter) {
			if (this.byteCounter != byteCounter) {
				this.byteCounter = byteCounter;
				EventSubscriberRegistrar.publish(new ProgressEvent());
			}
		}
		
		public int getTotalFiles() {
			return totalFiles;
		}

		public int getTotalBytes() {
			return totalBytes;
		}


		public void setTotalFiles(int totalFiles) {
			if (this.totalFiles != totalFiles) {
				this.totalFiles = totalFiles;
				EventSubscriberRegistrar.publish(new ProgressEvent());
			}
		}
		
		public void setTotalBytes(int totalBytes) {
			if (this.totalBytes != totalBytes) {
				this.totalBytes = totalBytes;
				EventSubscriberRegistrar.publish(new ProgressEvent());
			}
		}
		
		public void incFileCounter(int incr) {
			setFileCounter(getFileCounter() + incr);
		}
		
		public void incByteCounter(int incr) {
			setByteCounter(getByteCounter() + incr);
		}
		
		/**
		 * Fires up to four events, one for each field that was not already zero.
		 */
		public void reset() {
			setFileCounter(0);
			setTotalFiles(0);
			setByteCounter(0);
			setTotalBytes(0);
		}
	}
