package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Packets waiting to be sent over a transport; a {@link QueueDrainer} sends them one by one.
 */
final class PacketQueue {
	private final List queue = new ArrayList();
	private QueueDrainer drainer;
	ch.ethz.ssh2.transport.TransportManager transport;

	/**
	 * Static accessors give package code access to the queue and the drainer field.
	 */
	static List getQueue(PacketQueue packetQueue) {
		return packetQueue.queue;
	}

	/**
	 * Forgets the drainer, which has ended.
	 */
	static void markStopped(PacketQueue packetQueue) {
		packetQueue.drainer = null;
	}

	void handlePacket(byte[] packet) throws IOException {
		// Sends straight to the transport without queueing; transport must be set before this is
		// called.
		transport.sendMessage(packet);
	}
}
