package unnamed;

import ch.ethz.ssh2.packets.Packets;

/**
 * Builds the channel-open message for a "direct-tcpip" channel.
 */
public final class DirectTcpipMessage {

    /**
     * Cached encoded message
     */
    public byte[] payload;
    /**
     * the sending channel id
     */
    public int channelId;
    /**
     * the initial size (in bytes) of the channel window
     */
    public int windowSize;
    /**
     * the maximum size (in bytes) of an individual data packet
     */
    public int maxPacketSize;
    /**
     * The target host's IP name
     */
    public String targetHost;
    /**
     * The target host's IP port
     */
    public int targetPort;
    /**
     * The originator host's IP name
     */
    public String originHost;
    /**
     * The originator host's IP port
     */
    public int originPort;

    public DirectTcpipMessage(int channelId, int windowSize, int maxPacketSize,
                              String targetHost, int targetPort, String originHost,
                              int originPort) {
        this.channelId = channelId;
        this.windowSize = windowSize;
        this.maxPacketSize = maxPacketSize;
        this.targetHost = targetHost;
        this.targetPort = targetPort;
        this.originHost = originHost;
        this.originPort = originPort;
    }

    /**
     * The message is encoded once and cached. Later changes to the public fields are not reflected
     * unless payload is reset to null.
     */
    public final byte[] toBytes() {
        if (payload == null) {
            PacketWriter writer = new PacketWriter();
            
            // Message type byte, followed by the channel type name, then channel id, window size
            // and max packet size.
            writer.writeByte(Packets.SSH_MSG_CHANNEL_OPEN);
            writer.writeString("direct-tcpip");
            writer.writeInt(channelId);
            writer.writeInt(windowSize);
            writer.writeInt(maxPacketSize);
            
            // Target, then originator, each as a host string followed by a port int. This order is
            // part of the wire format.
            writer.writeString(targetHost);
            writer.writeInt(targetPort);
            
            writer.writeString(originHost);
            writer.writeInt(originPort);
            payload = writer.toByteArray();
        }
        return payload;
    }
}
