/*
 * Turns base64 text into bytes written to a caller's stream, using a lookup table built once in
 * the constructor from the 64-entry alphabet. decode drops trailing whitespace and decodes every
 * full group of four that comes before the last four characters, skipping whitespace between
 * characters. It then handles that last group on its own, so padding can shorten it to one or two
 * bytes. Characters outside the alphabet make it throw an IOException.
 */
package codec.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Decoder {

    public final byte[] alphabet;
    public final byte[] decodeTable;

    public Base64Decoder() {
        this.alphabet = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
        // Covers byte values 0 to 127: every entry starts at -1, then the alphabet loop stores
        // each symbol's index from 0 to 63, so any value not in the alphabet stays -1. A char
        // above 127 indexes past the end and throws.
        this.decodeTable = new byte[128];
        for (int i = 0; i < this.decodeTable.length; ++i) {
            this.decodeTable[i] = -1;
        }
        for (int i = 0; i < this.alphabet.length; ++i) {
            this.decodeTable[this.alphabet[i]] = (byte) i;
        }
    }

    public void decode(final String input, final ByteArrayOutputStream outputStream) throws IOException {
        int i;
        // ignore trailing whitespace
        for (i = input.length(); i > 0 && isWhiteSpace(input.charAt(i - 1)); --i) {
        }
        // Start of the final four-character group, which is read by position, so whitespace inside
        // it is not skipped. Fewer than four characters before the trailing whitespace makes this
        // negative, and charAt throws.
        final int finishIndex = i - 4;
        int s;
        for (int index2 = skipWhitespace(0, finishIndex, input); index2 < finishIndex; index2 = skipWhitespace(s + 1, finishIndex, input)) {
            final byte c1 = this.decodeTable[input.charAt(index2)];
            final int s2 = skipWhitespace(index2 + 1, finishIndex, input);
            final byte c2 = this.decodeTable[input.charAt(s2)];
            final int s3 = skipWhitespace(s2 + 1, finishIndex, input);
            final byte c3 = this.decodeTable[input.charAt(s3)];
            s = skipWhitespace(s3 + 1, finishIndex, input);
            final byte c4 = this.decodeTable[input.charAt(s)];
            // Valid indices are 0 to 63, so the OR is negative only when some lookup gave -1.
            if ((c1 | c2 | c3 | c4) < 0) {
                throw new IOException("invalid characters encountered in base64 data");
            }
            // Each group packs four 6-bit values into three bytes, and write keeps only the low 8
            // bits. Example: c1=19 and c2=22 give 76|1=77.
            outputStream.write(c1 << 2 | c2 >> 4);
            outputStream.write(c2 << 4 | c3 >> 2);
            outputStream.write(c3 << 6 | c4);
        }
        final char char1 = input.charAt(finishIndex);
        final char char2 = input.charAt(i - 3);
        final char char3 = input.charAt(i - 2);
        final char char4 = input.charAt(i - 1);
        // A '=' in the third place means two symbols and one output byte; a '=' only in the fourth
        // place means three symbols and two bytes.
        if (char3 == '=') {
            final byte c5 = this.decodeTable[char1];
            final byte c6 = this.decodeTable[char2];
            if ((c5 | c6) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            outputStream.write(c5 << 2 | c6 >> 4);
        } else if (char4 == '=') {
            final byte c7 = this.decodeTable[char1];
            final byte c8 = this.decodeTable[char2];
            final byte c9 = this.decodeTable[char3];
            if ((c7 | c8 | c9) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            outputStream.write(c7 << 2 | c8 >> 4);
            outputStream.write(c8 << 4 | c9 >> 2);
        } else {
            final byte c10 = this.decodeTable[char1];
            final byte c11 = this.decodeTable[char2];
            final byte c12 = this.decodeTable[char3];
            final byte c13 = this.decodeTable[char4];
            if ((c10 | c11 | c12 | c13) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            outputStream.write(c10 << 2 | c11 >> 4);
            outputStream.write(c11 << 4 | c12 >> 2);
            outputStream.write(c12 << 6 | c13);
        }
    }

    public static int skipWhitespace(int i, final int finishIndex, final String input) {
        while (i < finishIndex && isWhiteSpace(input.charAt(i))) {
            ++i;
        }
        return i;
    }

    private static boolean isWhiteSpace(final char n) {
        return n == '\n' || n == '\r' || n == '\t' || n == ' ';
    }
}
