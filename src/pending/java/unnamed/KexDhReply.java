package unnamed;

import java.io.IOException;
import java.math.BigInteger;

public final class KexDhReply {
    private byte[] rawMessage;
    public byte[] hostKey;
    public BigInteger serverPublicValue;
    public byte[] signature;

    /**
     * Copies and parses from index 0 of the payload; the offset argument is never used.
     */
    public KexDhReply(byte[] serverDhPayload, int offset, int length) throws IOException {
        rawMessage = new byte[length];
        System.arraycopy(serverDhPayload, 0, rawMessage, 0, length);
        PacketReader reader = new PacketReader(serverDhPayload, 0, length);
        int packetType = reader.readByte();
        // 31 is SSH_MSG_KEXDH_REPLY
        if (packetType != 31) {
            throw new IOException(new StringBuffer("This is not a SSH_MSG_KEXDH_REPLY! (").append(packetType).append(")").toString());
        }
        // Field order follows the reply layout: host key blob, server public value as mpint, then
        // signature blob.
        hostKey = reader.readBytes();
        serverPublicValue = reader.readMpint();
        signature = reader.readBytes();
        // Any bytes left after the signature make the message invalid, so trailing data is
        // rejected rather than ignored.
        int remaining = reader.remaining();
        if (remaining != 0) {
            throw new IOException("PADDING IN SSH_MSG_KEXDH_REPLY!");
        } else {
            return;
        }
    }

    public final BigInteger getServerPublicValue() {
        return serverPublicValue;
    }

    public final byte[] getHostKey() {
        return hostKey;
    }

    public final byte[] getSignature() {
        return signature;
    }
}
