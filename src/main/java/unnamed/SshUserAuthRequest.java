package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

/**
 * Represents a SSH_MSG_USERAUTH_REQUEST message
 */
public final class SshUserAuthRequest
    {
    private String serviceName;
    private String userName;
    private String keyType;
    private String algorithmName;
    private byte[] publicKey;
    private byte[] signature;
    private byte[] payload;

    /**
     * Creates a new SshUserAuthRequest object.
     * 
     * @param serviceName
     *            The name of the service like "ssh-connection"
     * @param userName
     *            The name of the user.
     * @param algorithmName
     *            Algorithm Name like "ssh-dss" or "ssh-rsa".
     * @param publicKey
     *            The public key blob.
     * @param signature
     *            The signature (blob format).
     */
    public SshUserAuthRequest(String serviceName, String userName, String algorithmName,
            byte[] publicKey, byte[] signature)
        {
        this.serviceName = serviceName;
        this.userName = userName;
        this.algorithmName = algorithmName;
        this.publicKey = publicKey;
        this.signature = signature;
        }

    // Parsing a received request is not supported; always throws.
    private SshUserAuthRequest(byte[] data, int pos, int len) throws IOException
        {
        // The raw bytes are copied before parsing, so the buffer passed in can be reused
        // afterwards.
        payload = new byte[len];
        System.arraycopy(data, pos, payload, 0, len);

        ch.ethz.ssh2.packets.TypesReader pr = new ch.ethz.ssh2.packets.TypesReader(data, pos, len);

        // Any other message type is rejected before the not-implemented exception is thrown.
        int type = pr.readByte();
        if (type != Packets.SSH_MSG_USERAUTH_REQUEST)
            throw new IOException("This is not a SSH_MSG_USERAUTH_REQUEST! (" + type + ")");

        throw new IOException("Not implemented!");
        }

    /**
     * Return SSH2 packet payload
     */
    public final byte[] getPayload()
        {
        // The payload is built once and cached, so later changes to the fields do not affect what
        // is returned.
        if (payload == null)
            {
            PacketWriter pw = new PacketWriter();
            pw.writeByte(Packets.SSH_MSG_USERAUTH_REQUEST);
            // The user name is written before the service name, which is the reverse of the
            // constructor's parameter order.
            pw.writeString(userName);
            pw.writeString(serviceName);
            pw.writeString("publickey");

            // The boolean true marks that a signature follows, so a signature is required whenever
            // payload has to be built.
            pw.writeBoolean(true); // Signature is present
            pw.writeString(algorithmName);
            // This line and the next throw NullPointerException if publicKey or signature is null.
            pw.writeLengthPrefixed(publicKey, 0, publicKey.length);
            pw.writeLengthPrefixed(signature, 0, signature.length);
            payload = pw.toByteArray();
            }
        return payload;
        }
    }
