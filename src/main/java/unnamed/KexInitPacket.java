package unnamed;

import ch.ethz.ssh2.packets.Packets;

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

	public ch.ethz.ssh2.transport.KexParameters data = new ch.ethz.ssh2.transport.KexParameters();

	/**
	 * Fills in fields for an outgoing packet; payload stays null until getPayload builds it from
	 * data.
	 */
	public KexInitPacket(AlgorithmLists algorithmLists, SecureRandom random) {
		this.data.cookie = new byte[16];
		random.nextBytes(data.cookie);

		data.kex_algorithms = algorithmLists.keyExchangeAlgorithms;
		data.server_host_key_algorithms = algorithmLists.hostKeyAlgorithms;

		data.encryption_algorithms_client_to_server = algorithmLists.encryptionClientToServer;
		data.encryption_algorithms_server_to_client = algorithmLists.encryptionServerToClient;

		data.mac_algorithms_client_to_server = algorithmLists.macClientToServer;
		data.mac_algorithms_server_to_client = algorithmLists.macServerToClient;

		// Only "none" compression and no languages are offered, whatever algorithmLists holds.
		data.compression_algorithms_client_to_server = new String[] { "none" };
		data.compression_algorithms_server_to_client = new String[] { "none" };

		data.languages_client_to_server = new String[0];
		data.languages_server_to_client = new String[0];

		data.first_kex_packet_follows = false;
		data.reserved_field1 = 0;
	}

	/**
	 * The payload and the reader both start at index off of rawPacket.
	 */
	public KexInitPacket(byte[] rawPacket, int off, int length) throws IOException {

		this.payload = new byte[length];
		System.arraycopy( rawPacket, off, this.payload, 0, length );
		ch.ethz.ssh2.packets.TypesReader r = new ch.ethz.ssh2.packets.TypesReader(rawPacket, off, length);

		int type = r.readByte();
		// getPayload writes the same message type.
		if (type != Packets.SSH_MSG_KEXINIT)
			throw new IOException("This is not a KexInitPacket! (" + type + ")");

		ch.ethz.ssh2.transport.KexParameters kexInitFields = data;
		// The cookie is read as 16 raw bytes, so the check runs before the copy.
		if (r.remain() < 16)
			throw new IOException("Packet too short.");
		byte[] cookie = r.readBytes(16);
		kexInitFields.cookie = cookie;
		kexInitFields.kex_algorithms = r.readNameList();
		kexInitFields.server_host_key_algorithms = r.readNameList();
		kexInitFields.encryption_algorithms_client_to_server = r.readNameList();
		kexInitFields.encryption_algorithms_server_to_client = r.readNameList();
		kexInitFields.mac_algorithms_client_to_server = r.readNameList();
		kexInitFields.mac_algorithms_server_to_client = r.readNameList();
		kexInitFields.compression_algorithms_client_to_server = r.readNameList();
		kexInitFields.compression_algorithms_server_to_client = r.readNameList();
		kexInitFields.languages_client_to_server = r.readNameList();
		kexInitFields.languages_server_to_client = r.readNameList();
		kexInitFields.first_kex_packet_follows = r.readBoolean();
		kexInitFields.reserved_field1 = r.readUINT32();

		// Trailing bytes are rejected, so every field must use up the payload exactly.
		if (r.remain() != 0)
			throw new IOException("Padding in KexInitPacket!");
	}

	/**
	 * Creates the payload of this message. If you want to use this to set
	 * up a packet (to be sent) then all fields of the ch.ethz.ssh2.transport.KexParameters should
	 * be valid.
	 * 
	 * @return the payload bytes
	 */
	public final byte[] getPayload() {
		// The payload is built once and cached, so later changes to data do not appear in it; a
		// received packet returns its original bytes.
		if (this.payload == null) {
			ch.ethz.ssh2.packets.TypesWriter pb = new ch.ethz.ssh2.packets.TypesWriter();
			pb.writeByte(Packets.SSH_MSG_KEXINIT);
			// Assumes the cookie holds at least 16 bytes; only the first 16 are written.
			pb.writeBytes(data.cookie, 0, 16);
			pb.writeNameList(data.kex_algorithms);
			pb.writeNameList(data.server_host_key_algorithms);
			pb.writeNameList(data.encryption_algorithms_client_to_server);
			pb.writeNameList(data.encryption_algorithms_server_to_client);
			pb.writeNameList(data.mac_algorithms_client_to_server);
			pb.writeNameList(data.mac_algorithms_server_to_client);
			pb.writeNameList(data.compression_algorithms_client_to_server);
			pb.writeNameList(data.compression_algorithms_server_to_client);
			pb.writeNameList(data.languages_client_to_server);
			pb.writeNameList(data.languages_server_to_client);
			pb.writeBoolean(data.first_kex_packet_follows);
			pb.writeUINT32(data.reserved_field1);
			this.payload = pb.getBytes();
		}
		return this.payload;
	}

	public final ch.ethz.ssh2.transport.KexParameters getData() {
		return data;
	}

	private String[] getCompressionClientToServer() {
		return data.compression_algorithms_client_to_server;
	}

	private String[] getCompressionServerToClient() {
		return data.compression_algorithms_server_to_client;
	}

	private byte[] getCookie() {
		return data.cookie;
	}

	private String[] getEncryptionClientToServer() {
		return data.encryption_algorithms_client_to_server;
	}

	private String[] getEncryptionServerToClient() {
		return data.encryption_algorithms_server_to_client;
	}

	public final boolean isFirstKexPacketFollows() {
		return data.first_kex_packet_follows;
	}

	private String[] getKexAlgorithms() {
		return data.kex_algorithms;
	}

	private String[] getLanguagesClientToServer() {
		return data.languages_client_to_server;
	}

	private String[] getLanguagesServerToClient() {
		return data.languages_server_to_client;
	}

	private String[] getMacClientToServer() {
		return data.mac_algorithms_client_to_server;
	}

	private String[] getMacServerToClient() {
		return data.mac_algorithms_server_to_client;
	}

	private int getReserved() {
		return data.reserved_field1;
	}

	private String[] getServerHostKeyAlgorithms() {
		return data.server_host_key_algorithms;
	}

}
