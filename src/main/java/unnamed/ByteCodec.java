package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text forms of byte data: hex, base64 blocks and key fingerprints.
 */
public final class ByteCodec {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Characters per line in {@link #toText(byte[])}. */
	private static final int LINE_LENGTH = 64;

	private ByteCodec() {
	}

	/**
	 * Two upper-case hex digits per byte, no separators: {1, 0xAB} gives "01AB".
	 */
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask after the shift removes sign extension: 0xAB is -85, -85 >> 4 is -6, and
			// its low four bits give index 10, 'A'.
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}

	/**
	 * Base64 form of the data, as ASCII bytes.
	 */
	public static byte[] encode(byte[] data) {
		return new String(Base64.encode(data)).getBytes();
	}

	/**
	 * Encoded bytes as text, in lines of 64 characters, each ending with a line feed.
	 */
	public static String toText(byte[] encoded) {
		String text = new String(encoded);
		StringBuilder sb = new StringBuilder();
		// Empty input gives an empty string. A final short line also ends with a line feed.
		for (int i = 0; i < text.length(); i += LINE_LENGTH) {
			sb.append(text, i, Math.min(i + LINE_LENGTH, text.length())).append('\n');
		}
		return sb.toString();
	}

	/**
	 * MD5 fingerprint of a public key blob, as lower-case hex pairs joined by ':'.
	 */
	public static String formatFingerprint(byte[] key) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(key);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			// Each digest byte gives two lower-case digits, so the 16 MD5 bytes give 47
			// characters, e.g. "0a:ff:…".
			sb.append(toHex(new byte[] { digest[i] }).toLowerCase());
		}
		return sb.toString();
	}

	/**
	 * Does not decode: the text's own bytes are returned unchanged (the message it serves stays
	 * encoded).
	 */
	public static byte[] decodeHex(String hex) {
		return hex.getBytes();
	}
}
