/*
 * Declares four digest operations: reset, update from a byte range, digest, and writing a block
 * into an output array at an offset.
 */
package app.digest;

public interface Digest {
    void reset();

    void update(byte[] input, int offset, int length);

    void digest();

    void writeBlock(int offset, byte[] output);
}
