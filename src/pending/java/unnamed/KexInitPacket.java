package unnamed;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * <p>A KexInitPacket stores both payload-data and the fields of a KexInitPacket
 * message. It can be built from a received payload or from an existing
 * {@link AlgorithmLists}.</p>
 */
public final class KexInitPacket {
	/**
	 * This holds the actual payload message. This is valid only if the object
	 * was populated from an existing payload byte[]. Otherwise data will be
	 * set and the payload message will only be generated when you call getPayload().
	 */
	private byte[] payload;

	public KexInitFields data = new KexInitFields();

	/**
	 * Fills in fields for an outgoing packet; payload stays null until getPayload builds it from
	 * data.
	 */
	public KexInitPacket(AlgorithmLists algorithmLists, SecureRandom random) {
		this.data.cookie = new byte[16];
		random.nextBytes(data.cookie);

		data.kexAlgorithms = algorithmLists.keyExchangeAlgorithms;
		data.serverHostKeyAlgorithms = algorithmLists.hostKeyAlgorithms;

		data.encryptionClientToServer = algorithmLists.encryptionClientToServer;
		data.encryptionServerToClient = algorithmLists.encryptionServerToClient;

		data.macClientToServer = algorithmLists.macClientToServer;
		data.macServerToClient = algorithmLists.macServerToClient;

		// Only "none" compression and no languages are offered, whatever algorithmLists holds.
		data.compressionClientToServer = new String[] { "none" };
		data.compressionServerToClient = new String[] { "none" };

		data.languagesClientToServer = new String[0];
		data.languagesServerToClient = new String[0];

		data.firstKexPacketFollows = false;
		data.reserved = 0;
	}

	/**
	 * The payload and the reader both start at index 0, so off is not used and the packet must
	 * begin at the start of rawPacket.
	 */
	public KexInitPacket(byte[] rawPacket, int off, int length) throws IOException {

		this.payload = new byte[length];
		System.arraycopy( rawPacket, 0, this.payload, 0, length );
		PacketReader r = new PacketReader(rawPacket, 0, length);

		int type = r.readByte();
		// 20 is the message type byte, and getPayload writes the same value.
		if (type != 20)
			throw new IOException("This is not a KexInitPacket! (" + type + ")");

		KexInitFields kexInitFields = data;
		// The cookie is read as 16 raw bytes, so the check runs before the copy.
		if (r.position + 16 > r.limit)
			throw new IOException("Packet too short.");
		byte[] cookie = new byte[16];
		System.arraycopy(r.buffer, r.position, cookie, 0, 16);
		r.position += 16;
		kexInitFields.cookie = cookie;
		kexInitFields.kexAlgorithms = r.readNameList();
		kexInitFields.serverHostKeyAlgorithms = r.readNameList();
		kexInitFields.encryptionClientToServer = r.readNameList();
		kexInitFields.encryptionServerToClient = r.readNameList();
		kexInitFields.macClientToServer = r.readNameList();
		kexInitFields.macServerToClient = r.readNameList();
		kexInitFields.compressionClientToServer = r.readNameList();
		kexInitFields.compressionServerToClient = r.readNameList();
		kexInitFields.languagesClientToServer = r.readNameList();
		kexInitFields.languagesServerToClient = r.readNameList();
		kexInitFields.firstKexPacketFollows = r.readBoolean();
		kexInitFields.reserved = r.readInt();

		// Trailing bytes are rejected, so every field must use up the payload exactly.
		if (r.remaining() != 0)
			throw new IOException("Padding in KexInitPacket!");
	}

	/**
	 * Creates the payload of this message. If you want to use this to set
	 * up a packet (to be sent) then all fields of the KexInitFields should
	 * be valid.
	 * 
	 * @return the payload bytes
	 */
	public final byte[] getPayload() {
		// The payload is built once and cached, so later changes to data do not appear in it; a
		// received packet returns its original bytes.
		if (this.payload == null) {
			PacketWriter pb = new PacketWriter();
			pb.writeByte(20);
			// Assumes the cookie holds at least 16 bytes; only the first 16 are written.
			pb.writeBytes(data.cookie, 0, 16);
			pb.writeNameList(data.kexAlgorithms);
			pb.writeNameList(data.serverHostKeyAlgorithms);
			pb.writeNameList(data.encryptionClientToServer);
			pb.writeNameList(data.encryptionServerToClient);
			pb.writeNameList(data.macClientToServer);
			pb.writeNameList(data.macServerToClient);
			pb.writeNameList(data.compressionClientToServer);
			pb.writeNameList(data.compressionServerToClient);
			pb.writeNameList(data.languagesClientToServer);
			pb.writeNameList(data.languagesServerToClient);
			pb.writeBoolean(data.firstKexPacketFollows);
			pb.writeInt(data.reserved);
			this.payload = pb.toByteArray();
		}
		return this.payload;
	}

	public final KexInitFields getData() {
		return data;
	}

	private String[] getCompressionClientToServer() {
		return data.compressionClientToServer;
	}

	private String[] getCompressionServerToClient() {
		return data.compressionServerToClient;
	}

	private byte[] getCookie() {
		return data.cookie;
	}

	private String[] getEncryptionClientToServer() {
		return data.encryptionClientToServer;
	}

	private String[] getEncryptionServerToClient() {
		return data.encryptionServerToClient;
	}

	public final boolean isFirstKexPacketFollows() {
		return data.firstKexPacketFollows;
	}

	private String[] getKexAlgorithms() {
		return data.kexAlgorithms;
	}

	private String[] getLanguagesClientToServer() {
		return data.languagesClientToServer;
	}

	private String[] getLanguagesServerToClient() {
		return data.languagesServerToClient;
	}

	private String[] getMacClientToServer() {
		return data.macClientToServer;
	}

	private String[] getMacServerToClient() {
		return data.macServerToClient;
	}

	private int getReserved() {
		return data.reserved;
	}

	private String[] getServerHostKeyAlgorithms() {
		return data.serverHostKeyAlgorithms;
	}

}
