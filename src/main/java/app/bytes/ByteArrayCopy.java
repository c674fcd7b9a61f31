/*
 * Holds a new array with the first length bytes copied from src.
 */
package app.bytes;

public final class ByteArrayCopy {

  public byte[] bytes;

  public ByteArrayCopy(byte[] src, int length)
  {
    bytes = new byte[length];
    System.arraycopy(src, 0, bytes, 0, length);
  }

}
