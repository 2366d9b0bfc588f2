/*
 * Derives the six per-direction session secrets (two IVs, two cipher keys and two MAC keys) from
 * the shared secret k, the exchange hash h and the session id. deriveKeys builds one Digest and
 * calls deriveKey once per secret, passing the letters 'A' to 'F' as the distinguishing byte. Each
 * deriveKey call resets the digest first, so the shared Digest carries nothing from one secret
 * into the next.
 */
package unnamed;

import java.math.BigInteger;

public final class KeyMaterial {
    public byte[] ivClientToServer;
    public byte[] ivServerToClient;
    public byte[] encryptionKeyClientToServer;
    public byte[] encryptionKeyServerToClient;
    public byte[] integrityKeyClientToServer;
    public byte[] integrityKeyServerToClient;

    public KeyMaterial() {
    }

    public static byte[] deriveKey(Digest digest, BigInteger k, byte[] h, byte c, byte[] sessionId, int neededLength) {
        byte[] result = new byte[neededLength];
        int generatedLength = 0;
        // Ceiling division: a 32-byte key with a 20-byte digest gives (32 + 19) / 20 = 2 blocks,
        // the first supplying 20 bytes and the second the remaining 12.
        int blockCount = (neededLength + digest.engine.getDigestLength() - 1) / digest.engine.getDigestLength();
        int actuallyWritten;
        byte[][] blocks = new byte[blockCount][];
        digest.engine.reset();
        digest.updateBigInteger(k);
        digest.update(h);
        digest.engine.update(new byte[]{
                c
        });
        digest.update(sessionId);
        blocks[0] = digest.digest();
        // Only the bytes still missing are copied, so the last block is cut short when
        // neededLength is not a multiple of the digest length.
        actuallyWritten = Math.min(digest.engine.getDigestLength(), neededLength - generatedLength);
        System.arraycopy(blocks[0], 0, result, generatedLength, actuallyWritten);
        generatedLength += actuallyWritten;
        int j = 1;
        while (j < blockCount) {
            digest.updateBigInteger(k);
            digest.update(h);
            // Each later block hashes k, h and then every earlier block in order, instead of the
            // letter and the session id; block 2, for example, hashes k, h, block 0 and block 1.
            for (int w = 0; w < j; w++) {
                digest.update(blocks[w]);
            }
            blocks[j] = digest.digest();
            actuallyWritten = Math.min(digest.engine.getDigestLength(), neededLength - generatedLength);
            System.arraycopy(blocks[j], 0, result, generatedLength, actuallyWritten);
            generatedLength += actuallyWritten;
            j++;
        }
        return result;
    }

    public static KeyMaterial deriveKeys(final String hashAlgorithm, byte[] h, BigInteger k, byte[] sessionId, int encKeyLengthClientToServer, int ivLengthClientToServer, int macKeyLengthClientToServer, int encKeyLengthServerToClient, int ivLengthServerToClient, int macKeyLengthServerToClient) {
        KeyMaterial keyMaterial = new KeyMaterial();
        Digest digest = new Digest(hashAlgorithm);
        keyMaterial.ivClientToServer = deriveKey(digest, k, h, (byte) 'A', sessionId, ivLengthClientToServer);
        keyMaterial.ivServerToClient = deriveKey(digest, k, h, (byte) 'B', sessionId, ivLengthServerToClient);
        keyMaterial.encryptionKeyClientToServer = deriveKey(digest, k, h, (byte) 'C', sessionId, encKeyLengthClientToServer);
        keyMaterial.encryptionKeyServerToClient = deriveKey(digest, k, h, (byte) 'D', sessionId, encKeyLengthServerToClient);
        keyMaterial.integrityKeyClientToServer = deriveKey(digest, k, h, (byte) 'E', sessionId, macKeyLengthClientToServer);
        keyMaterial.integrityKeyServerToClient = deriveKey(digest, k, h, (byte) 'F', sessionId, macKeyLengthServerToClient);
        return keyMaterial;
    }
}
