package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored secrets (bookmark passwords) and of the settings store file, with a key
 * of this program's own.
 */
public final class AesCipher {

	private static final byte[] KEY = { (byte) 0x3e, (byte) 0x9b, (byte) 0x9b, (byte) 0xf8,
			(byte) 0x35, (byte) 0xa3, (byte) 0x17, (byte) 0xa6, (byte) 0xdd, (byte) 0x3F,
			(byte) 0xeb, (byte) 0xdd, (byte) 0x45, (byte) 0x4C, (byte) 0x92, (byte) 0x7E };

	/**
	 * With PKCS5 padding the output is the input rounded up to the next 16-byte block: 5 bytes
	 * give 16, 16 give 32.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * A new Cipher on each call, so no state is shared between calls; checked crypto errors come
	 * out unchecked.
	 */
	private byte[] run(int mode, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encrypts the given bytes.
	 */
	public byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data, 0, data.length);
	}

	/**
	 * Encrypts the UTF-8 bytes of the text.
	 */
	public byte[] encrypt(String text) {
		return encrypt(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decrypts length bytes of data starting at offset.
	 */
	public byte[] decrypt(byte[] data, int offset, int length) {
		return run(Cipher.DECRYPT_MODE, data, offset, length);
	}

	/**
	 * Decrypts a hex string made from the result of encrypt(String) back into the text.
	 */
	public String decryptHex(String hex) {
		// Two hex digits per byte, either case; with an odd length the last digit is ignored.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(decrypt(data, 0, data.length), StandardCharsets.UTF_8);
	}
}
