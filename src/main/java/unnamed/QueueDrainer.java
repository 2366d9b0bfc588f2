/*
 * Background thread that takes byte-array packets from the front of a PacketQueue's list. It waits
 * up to two seconds when the list is empty and stops, marking the queue stopped, if the list is
 * still empty after the wait or handling a packet throws IOException.
 */
package unnamed;

import java.io.IOException;

final class QueueDrainer extends Thread {
	private PacketQueue packetQueue;
	
	QueueDrainer(PacketQueue packetQueue) {
		this.packetQueue = packetQueue;
	}
	
	public final void run() {
		while(true) {
			byte [] packet = null;
			synchronized(PacketQueue.getQueue(packetQueue)) {
				if (PacketQueue.getQueue(packetQueue).size() == 0) {
					try {
						PacketQueue.getQueue(packetQueue).wait(2000);
					} catch(InterruptedException e) {
					}
					
					if (PacketQueue.getQueue(packetQueue).size() == 0) {
						PacketQueue.markStopped(packetQueue);
						break;
					}
				}
				packet = (byte [])PacketQueue.getQueue(packetQueue).remove(0);
			}
			try {
				packetQueue.handlePacket(packet);
			} catch(IOException ex) {
				// stop draining on I/O failure
				break;
			}
		}
	}
}
