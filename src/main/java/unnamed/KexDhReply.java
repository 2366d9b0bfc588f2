/*
 * Parses an SSH key-exchange reply. The constructor copies the payload slice into rawMessage and
 * checks that the first byte is the SSH_MSG_KEXDH_REPLY type. It then reads the server host key,
 * the server public value as an mpint and the signature, in that order. Leftover bytes after the
 * signature make it throw IOException, so a constructed object always holds all three fields.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;
import java.math.BigInteger;

public final class KexDhReply {
    private byte[] rawMessage;
    public byte[] hostKey;
    public BigInteger serverPublicValue;
    public byte[] signature;

    /**
     * Copies and parses the length bytes of the payload from offset.
     */
    public KexDhReply(byte[] serverDhPayload, int offset, int length) throws IOException {
        rawMessage = new byte[length];
        System.arraycopy(serverDhPayload, offset, rawMessage, 0, length);
        // The reader works on the caller's array at the given offset, not on the copy held in
        // rawMessage.
        ch.ethz.ssh2.packets.TypesReader reader = new ch.ethz.ssh2.packets.TypesReader(serverDhPayload, offset, length);
        int packetType = reader.readByte();
        if (packetType != Packets.SSH_MSG_KEXDH_REPLY) {
            throw new IOException(new StringBuffer("This is not a SSH_MSG_KEXDH_REPLY! (").append(packetType).append(")").toString());
        }
        hostKey = reader.readByteString();
        serverPublicValue = reader.readMPINT();
        signature = reader.readByteString();
        if (reader.remain() != 0) {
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
