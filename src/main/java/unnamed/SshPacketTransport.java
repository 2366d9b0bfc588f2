/*
 * Sends and receives packets through cipher streams that start with a null cipher and no MAC.
 * setInboundCipher and setOutboundCipher switch each direction on its own, and the sequence
 * counters keep running across a switch. sendPacketPadded builds the length header and padding,
 * writes header, payload and padding through the cipher, then appends a MAC over the same
 * plaintext. receivePacket mirrors this and checks the MAC. peekPayloadLength may read a header
 * ahead, and headerRead passes that header on to the next receivePacket.
 */
package unnamed;

import ch.ethz.ssh2.crypto.cipher.BlockCipher;
import ch.ethz.ssh2.crypto.cipher.CipherInputStream;
import ch.ethz.ssh2.crypto.cipher.CipherOutputStream;
import ch.ethz.ssh2.crypto.cipher.NullCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * The SSH binary packet layer over a pair of streams: length, padding, encryption and MAC, with a
 * sequence number in each direction.
 */
public class SshPacketTransport
{
    /**
     * Per-direction packet counters given to the MAC; each goes up by one per packet and wraps
     * around as an int.
     */
    private int sendSequence;
    private int receiveSequence;
    private CipherInputStream cipherIn;
    private CipherOutputStream cipherOut;
    /**
     * Set when any non-null cipher is installed and never cleared; it switches the padding from
     * zeros to random bytes.
     */
    private boolean encrypting;
    private ch.ethz.ssh2.crypto.digest.MAC outMac;
    private byte[] outMacBuf;
    private int outBlockSize;
    private ch.ethz.ssh2.crypto.digest.MAC inMac;
    private byte[] inMacBuf;
    private byte[] inMacCalc;
    private int inBlockSize;
    private byte[] paddingOut;
    private byte[] headerOut;
    private byte[] paddingIn;
    private byte[] headerIn;
    /**
     * True while a header read by peekPayloadLength has not yet been consumed by receivePacket.
     */
    private boolean headerRead;
    private ch.ethz.ssh2.transport.ClientServerHello keyExchange;
    private SecureRandom random;
    private static ProxyRegistry registry;
    private static Class ownClass;
    
    static {
        // own class resolved by name and cached, old-style class literal
        Class ownClass = SshPacketTransport.ownClass;
        if (ownClass == null) {
            try {
                ownClass = Class.forName("unnamed.SshPacketTransport");
            }
            catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            SshPacketTransport.ownClass = ownClass;
        }
        ProxyRegistry.forClass(ownClass);
    }
    
    public SshPacketTransport(final InputStream inputStream, final OutputStream outputStream, final SecureRandom random) {
        this.sendSequence = 0;
        this.receiveSequence = 0;
        this.encrypting = false;
        this.outBlockSize = 8;
        this.inBlockSize = 8;
        this.paddingOut = new byte[256];
        this.headerOut = new byte[5];
        // The inbound padding length comes from a single byte, so it is at most 255 and always
        // fits this 256-byte buffer.
        this.paddingIn = new byte[256];
        this.headerIn = new byte[5];
        this.headerRead = false;
        this.cipherIn = new CipherInputStream(new NullCipher(), inputStream);
        this.cipherOut = new CipherOutputStream(new NullCipher(), outputStream);
        this.random = random;
    }
    
    /**
     * The new cipher applies to the next bytes read, so it must be switched between packets; a
     * null MAC turns off checking.
     */
    public final void setInboundCipher(final BlockCipher blockCipher, final ch.ethz.ssh2.crypto.digest.MAC inMac) {
        this.cipherIn.changeCipher(blockCipher);
        this.inMac = inMac;
        this.inMacBuf = ((inMac != null) ? new byte[inMac.size()] : null);
        this.inMacCalc = ((inMac != null) ? new byte[inMac.size()] : null);
        this.inBlockSize = blockCipher.getBlockSize();
        if (this.inBlockSize < 8) {
            this.inBlockSize = 8;
        }
    }
    
    public final void setOutboundCipher(final BlockCipher blockCipher, final ch.ethz.ssh2.crypto.digest.MAC outMac) {
        // Installing a NullCipher later does not clear encrypting, so padding stays random once a
        // real cipher was used.
        if (!(blockCipher instanceof NullCipher)) {
            this.encrypting = true;
        }
        this.cipherOut.changeCipher(blockCipher);
        this.outMac = outMac;
        this.outMacBuf = ((outMac != null) ? new byte[outMac.size()] : null);
        this.outBlockSize = blockCipher.getBlockSize();
        // Block sizes below 8 are raised to 8, so a cipher reporting 1 still pads to multiples of
        // 8.
        if (this.outBlockSize < 8) {
            this.outBlockSize = 8;
        }
    }
    
    public final void sendPacket(final byte[] b) throws IOException {
        this.sendPacketPadded(b, 0, b.length, 0);
    }
    
    private void sendPacket(final byte[] b, final int off, final int len) throws IOException {
        this.sendPacketPadded(b, off, len, 0);
    }
    
    public final int getMaxOverhead() {
        // Needs an outbound MAC to be installed, since it reads outMacBuf's length. 9 is the
        // 5-byte header plus 4 bytes of minimum padding, and blockSize - 1 is the most that
        // alignment adds; with block 16 and a 20-byte MAC this gives 9 + 15 + 20 = 44.
        return 9 + (this.outBlockSize - 1) + this.outMacBuf.length;
    }
    
    private void sendPacketPadded(final byte[] b, final int off, final int len, final int i) throws IOException {
        // The header and at least 4 padding bytes are rounded up to the block size, with 16 as the
        // floor: len 20 and block 8 give 29, rounded to 32, padding 7; len 0 gives 9, raised to
        // 16, padding 11.
        final int minLength = len + 5 + 4;
        final int remainder = minLength % this.outBlockSize;
        int alignedLength = minLength;
        if (remainder != 0) {
            alignedLength += this.outBlockSize - remainder;
        }
        final int packetLength = (alignedLength < 16) ? 16 : alignedLength;
        final int paddingLength = packetLength - (len + 5);
        if (this.encrypting) {
            // Fills four bytes at a time, so up to 3 bytes past paddingLength may be filled, but
            // only paddingLength are sent.
            for (int j = 0; j < paddingLength; j += 4) {
                final int nextInt = this.random.nextInt();
                this.paddingOut[j] = (byte)nextInt;
                this.paddingOut[j + 1] = (byte)(nextInt >> 8);
                this.paddingOut[j + 2] = (byte)(nextInt >> 16);
                this.paddingOut[j + 3] = (byte)(nextInt >> 24);
            }
        }
        else {
            for (int j = 0; j < paddingLength; ++j) {
                this.paddingOut[j] = 0;
            }
        }
        // The length field leaves itself out, so it holds packetLength - 4 big-endian: 28 in the
        // len-20 example.
        this.headerOut[0] = (byte)(packetLength - 4 >> 24);
        this.headerOut[1] = (byte)(packetLength - 4 >> 16);
        this.headerOut[2] = (byte)(packetLength - 4 >> 8);
        this.headerOut[3] = (byte)(packetLength - 4);
        this.headerOut[4] = (byte)paddingLength;
        this.cipherOut.write(this.headerOut, 0, 5);
        this.cipherOut.write(b, off, len);
        this.cipherOut.write(this.paddingOut, 0, paddingLength);
        // The MAC is seeded with the send counter and covers the plaintext header, payload and
        // padding; writePlain sends it without the cipher.
        if (this.outMac != null) {
            this.outMac.initMac(this.sendSequence);
            this.outMac.update(this.headerOut, 0, 5);
            this.outMac.update(b, off, len);
            this.outMac.update(this.paddingOut, 0, paddingLength);
            this.outMac.getMac(this.outMacBuf, 0);
            this.cipherOut.writePlain(this.outMacBuf, 0, this.outMacBuf.length);
        }
        this.cipherOut.flush();
        // The counter advances only after the full write and flush, so a failed send leaves it
        // unchanged.
        ++this.sendSequence;
    }
    
    /**
     * Reads the next header at most once; calling it again before receivePacket returns the same
     * length for the same header.
     */
    private int peekPayloadLength() throws IOException {
        if (!this.headerRead) {
            this.cipherIn.read(this.headerIn, 0, 5);
            this.headerRead = true;
        }
        final int packetLength = (this.headerIn[0] & 0xFF) << 24 | (this.headerIn[1] & 0xFF) << 16 | (this.headerIn[2] & 0xFF) << 8 | (this.headerIn[3] & 0xFF);
        final int paddingLength = this.headerIn[4] & 0xFF;
        // The length counts the padding-length byte, payload and padding but not the MAC; values
        // outside 12 to 35000 fail before any payload is read.
        if (packetLength > 35000 || packetLength < 12) {
            throw new IOException(new StringBuffer("Illegal packet size! (").append(packetLength).append(")").toString());
        }
        // The 1 is the padding-length byte: length 28 with padding 7 gives a payload of 20.
        final int payloadLength = packetLength - paddingLength - 1;
        if (payloadLength < 0) {
            throw new IOException(new StringBuffer("Illegal padding_length in packet from remote (").append(paddingLength).append(")").toString());
        }
        return payloadLength;
    }
    
    /**
     * The payload always lands at index 0 of b, and off is reused as a loop index. It needs len
     * greater than the payload length.
     */
    public final int receivePacket(final byte[] b, int off, final int len) throws IOException {
        if (!this.headerRead) {
            this.cipherIn.read(this.headerIn, 0, 5);
        }
        else {
            // A header already read by peekPayloadLength is consumed here instead of being read
            // again.
            this.headerRead = false;
        }
        final int packetLength = (this.headerIn[0] & 0xFF) << 24 | (this.headerIn[1] & 0xFF) << 16 | (this.headerIn[2] & 0xFF) << 8 | (this.headerIn[3] & 0xFF);
        final int paddingLength = this.headerIn[4] & 0xFF;
        if (packetLength > 35000 || packetLength < 12) {
            throw new IOException(new StringBuffer("Illegal packet size! (").append(packetLength).append(")").toString());
        }
        final int payloadLength = packetLength - paddingLength - 1;
        if (payloadLength < 0) {
            throw new IOException(new StringBuffer("Illegal padding_length in packet from remote (").append(paddingLength).append(")").toString());
        }
        // A 20-byte payload fails with len 20 and needs 21 or more; by this point the header is
        // already consumed.
        if (payloadLength >= len) {
            throw new IOException(new StringBuffer("Receive buffer too small (").append(len).append(", need ").append(payloadLength).append(")").toString());
        }
        // Payload, then padding through the cipher, then the MAC with readPlain: the same order
        // used when sending.
        this.cipherIn.read(b, 0, payloadLength);
        this.cipherIn.read(this.paddingIn, 0, paddingLength);
        if (this.inMac != null) {
            this.cipherIn.readPlain(this.inMacBuf, 0, this.inMacBuf.length);
            this.inMac.initMac(this.receiveSequence);
            this.inMac.update(this.headerIn, 0, 5);
            this.inMac.update(b, 0, payloadLength);
            this.inMac.update(this.paddingIn, 0, paddingLength);
            this.inMac.getMac(this.inMacCalc, 0);
            off = 0;
            // The first differing byte ends in an IOException, before the receive counter
            // advances.
            while (off < this.inMacBuf.length) {
                if (this.inMacBuf[off] != this.inMacCalc[off]) {
                    throw new IOException("Remote sent corrupt MAC.");
                }
                ++off;
            }
        }
        ++this.receiveSequence;
        return payloadLength;
    }
}
