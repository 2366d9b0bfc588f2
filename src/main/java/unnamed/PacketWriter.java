/*
 * Serializes values into a growable byte buffer in big-endian order. Strings, byte blocks and big
 * integers are written as a four-byte length followed by their bytes. size counts the bytes
 * written so far and buffer may be longer, so toByteArray and copyTo take only the first size
 * bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public final class PacketWriter {
	/**
	 * The buffer starts at 256 bytes, and each write grows it first when the write would pass its
	 * end.
	 */
	public byte [] buffer = new byte[256];
	public int size = 0;
	
	public PacketWriter() {
		
	}

	/**
	 * Copies the whole old buffer, so the new size must be at least buffer.length.
	 */
	private void grow(int size) {
		byte [] grown = new byte[size];
		System.arraycopy(buffer, 0, grown, 0, buffer.length);
		buffer = grown;
	}
	
	private int getSize() {
		return size;
	}

	public final byte[] toByteArray() {
		byte result[] = new byte[size];
		System.arraycopy(buffer, 0, result, 0, size);
		return result;
	}
	
	/**
	 * target must hold at least size bytes, or arraycopy throws.
	 */
	public final void copyTo(byte target[]) {
		System.arraycopy(buffer, 0, target, 0, size);
	}

	private void putIntAt(int v, int position) {
		if (position + 4 > buffer.length) grow(position + 32);
		buffer[position++] = (byte)(v >> 24);
		buffer[position++] = (byte)(v >> 16);
		buffer[position++] = (byte)(v >> 8);
		buffer[position] = (byte)v;
	}

	/**
	 * Writes the most significant byte first, so 258 becomes 00 00 01 02.
	 */
	public final void writeInt(int v) {
		if (size + 4 > buffer.length) grow(size + 32);
		buffer[size++] = (byte)(v >> 24);
		buffer[size++] = (byte)(v >> 16);
		buffer[size++] = (byte)(v >> 8);
		buffer[size++] = (byte)v;
	}

	public final void writeLong(long l) {
		if (size + 8 > buffer.length) grow(buffer.length + 32);
		buffer[size++] = (byte) (l >> 56);
		buffer[size++] = (byte) (l >> 48);
		buffer[size++] = (byte) (l >> 40);
		buffer[size++] = (byte) (l >> 32);
		buffer[size++] = (byte) (l >> 24);
		buffer[size++] = (byte) (l >> 16);
		buffer[size++] = (byte) (l >> 8);
		buffer[size++] = (byte) l;
	}

	public final void writeBoolean(boolean v) {
		if (size + 1 > buffer.length) grow(buffer.length + 32);
		buffer[size++] = v ? (byte)1 : (byte)0;
	}

	private void putByteAt(int v, int position) {
		if (position + 1 > buffer.length) grow(position + 32);
		buffer[position] = (byte)v;
	}

	public final void writeByte(int v) {
		if (size + 1 > buffer.length) grow(size + 32);
		buffer[size++] = (byte)v;
	}

	public final void writeBigInteger(java.math.BigInteger v) {
		// toByteArray gives two's-complement bytes with a sign bit, so 255 becomes the two bytes
		// 00 FF. Zero, whose array is a single 00 byte, is written as length 0 with no payload.
		byte []data = v.toByteArray();
		if (data.length == 1 && data[0] == (byte)0) {
			writeInt(0);
		} else {
			writeLengthPrefixed(data, 0, data.length);
		}
	}

	public final void writeBytes(byte[] data) {
		appendBytes(data, 0, data.length);
	}

	public final void appendBytes(byte[] data, int ofs, int len) {
		if (size + len > buffer.length) grow(buffer.length + len + 32);
		System.arraycopy(data, ofs, buffer, size, len);
		size += len;
	}

	public final void writeLengthPrefixed(byte[] data, int ofs, int len) {
		writeInt(len);
		appendBytes(data, ofs, len);
	}

	public final void writeString(String v) {
		// getBytes with no argument uses the platform default charset, so the length written is
		// the byte count, not the character count.
		byte [] data = v.getBytes();
		writeInt(data.length);
		appendBytes(data, 0, data.length);
	}

	public final void writeStringWithCharset(String v, String charset) 
		throws UnsupportedEncodingException 
	{
		byte [] data;
		if (charset == null) {
			data = v.getBytes();
		} else {
			data = v.getBytes(charset);
		}
		writeInt(data.length);
		appendBytes(data, 0, data.length);
	}

	public final void writeStrings(String[] v) {
		// The elements are joined with commas and written as one string; an empty array writes
		// only a length of 0.
		StringBuffer result = new StringBuffer();
		for (int index = 0; index < v.length; index++) {
			if (index > 0) {
				result.append(',');
			}
			result.append(v[index]);
		}
		writeString(result.toString());
	}
	
	
	
}
