/*
 * Converts bytes to Base64 text with '=' padding and back. encode packs each run of three bytes
 * into a 24-bit value and writes four 6-bit symbols. decode gathers four symbols at a time,
 * skipping whitespace, and stops after the first padded group.
 */
package unnamed;

import java.io.CharArrayWriter;
import java.io.IOException;

public final class Base64 {
    /**
     * A symbol's position in this array is its 6-bit value, so 0 is 'A' and 63 is '/'.
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static char[] encode(byte[] binaryData) {
        // The capacity is only a starting size; the writer grows as needed.
        CharArrayWriter charArrayWriter = new CharArrayWriter((4 * binaryData.length) / 3);
        int index = 0;
        int value = 0;

        for (int i = 0; i < binaryData.length; i++) {
            if (index == 0) {
                // Example: "Man" (0x4D, 0x61, 0x6E) builds value 0x4D616E, whose 6-bit groups 19,
                // 22, 5, 46 give "TWFu". The & 0xFF is needed because Java bytes are signed;
                // without it, a byte such as 0x80 would sign-extend and set high bits in value.
                value = (binaryData[i] & 0xFF) << 16;
            } else if (index == 1) {
                value = value | ((binaryData[i] & 0xFF) << 8);
            } else {
                value = value | (binaryData[i] & 0xFF);
            }

            index++;

            if (index == 3) {
                // No mask is needed here because value never exceeds 24 bits.
                charArrayWriter.write(ALPHABET[(value >> 18)]);
                charArrayWriter.write(ALPHABET[((value >> 12) & 0x3f)]);
                charArrayWriter.write(ALPHABET[((value >> 6) & 0x3f)]);
                charArrayWriter.write(ALPHABET[(value & 0x3f)]);
                index = 0;
            }
        }

        // One byte left over holds only 8 bits, so two symbols plus "==" are written; "M" gives
        // value 0x4D0000, indices 19 and 16, and the result "TQ==".
        if (index == 1) {
            charArrayWriter.write(ALPHABET[(value >> 18)]);
            charArrayWriter.write(ALPHABET[((value >> 12) & 0x3f)]);
            charArrayWriter.write('=');
            charArrayWriter.write('=');
        }

        // Two bytes left over give three symbols plus one '='; "Ma" becomes "TWE=".
        if (index == 2) {
            charArrayWriter.write(ALPHABET[(value >> 18)]);
            charArrayWriter.write(ALPHABET[((value >> 12) & 0x3f)]);
            charArrayWriter.write(ALPHABET[((value >> 6) & 0x3f)]);
            charArrayWriter.write('=');
        }

        return charArrayWriter.toCharArray();
    }

    public static byte[] decode(char[] chars) throws IOException {
        int tripletCharIndex = 0;
        byte[] triple = new byte[4];
        // Four symbols yield at most three bytes, so chars.length is a safe upper bound; the array
        // is trimmed at the end.
        byte[] res = new byte[chars.length];
        int resIndex = 0;

        for (int i = 0; i < chars.length; i++) {
            char inChar;
            // Newlines, carriage returns, spaces and tabs are skipped, so wrapped input decodes
            // the same as unwrapped input.
            if (((inChar = chars[i]) != '\n') && (inChar != '\r') && (inChar != ' ') && (inChar != '\t')) {
                if ((inChar >= 'A') && (inChar <= 'Z')) {
                    triple[(tripletCharIndex++)] = (byte) (inChar - 'A');
                } else if ((inChar >= 'a') && (inChar <= 'z')) {
                    triple[(tripletCharIndex++)] = (byte) (inChar - 'a' + 26);
                } else if ((inChar >= '0') && (inChar <= '9')) {
                    triple[(tripletCharIndex++)] = (byte) (inChar - '0' + 52);
                } else if (inChar == '+') {
                    triple[(tripletCharIndex++)] = 62;
                } else if (inChar == '/') {
                    triple[(tripletCharIndex++)] = 63;
                } else if (inChar == '=') {
                    // 64 lies outside the 0..63 symbol range and marks padding.
                    triple[(tripletCharIndex++)] = 64;
                } else {
                    throw new IOException("Illegal char in base64 code.");
                }

                // Output is produced only for complete groups of four; one to three symbols left
                // over at the end produce nothing.
                if (tripletCharIndex != 4) {
                    continue;
                }

                tripletCharIndex = 0;

                // A group that begins with '=' ends decoding; any characters after it are ignored.
                if (triple[0] == 64) {
                    break;
                }

                if (triple[1] == 64) {
                    throw new IOException("Unexpected '=' in base64 code.");
                }

                // "xx==" carries 12 bits, of which the top 8 form one byte; for "TQ==", tmp = 19
                // << 6 | 16 = 1232, and 1232 >> 4 = 77, which is 'M'.
                if (triple[2] == 64) {
                    int tmp = (triple[0] & 0x3F) << 6 | triple[1] & 0x3F;

                    res[(resIndex++)] = (byte) (tmp >> 4);

                    break;
                }

                // "xxx=" carries 18 bits, giving two bytes; the (byte) casts keep only the low 8
                // bits of each shift.
                if (triple[3] == 64) {
                    int tmp = (triple[0] & 0x3F) << 12 | (triple[1] & 0x3F) << 6 | triple[2] & 0x3F;

                    res[(resIndex++)] = (byte) (tmp >> 10);
                    res[(resIndex++)] = (byte) (tmp >> 2);

                    break;
                }

                int tmp = (triple[0] & 0x3F) << 18 | (triple[1] & 0x3F) << 12 | (triple[2] & 0x3F) << 6 | triple[3] & 0x3F;

                res[(resIndex++)] = (byte) (tmp >> 16);
                res[(resIndex++)] = (byte) (tmp >> 8);
                res[(resIndex++)] = (byte) tmp;
            }
        }

        byte[] result = new byte[resIndex];
        System.arraycopy(res, 0, result, 0, resIndex);
        return result;
    }
}
