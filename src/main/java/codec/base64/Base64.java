/*
 * Decodes a base64 string into a byte array by running the shared decoder into an in-memory
 * stream, and turns any failure into a DecodeException that keeps the original exception as its
 * cause.
 */
package codec.base64;

import app.log.SpecialEffectsUtils;

import java.io.ByteArrayOutputStream;

public final class Base64 {

    public static final Base64Decoder decoder = new Base64Decoder();

    public static byte[] decode(final String string) {
        // Sized at three bytes per four characters; for example, 8 characters give a capacity of
        // 6.
        final int capacity = string.length() / 4 * 3;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(capacity);
        try {
            Base64.decoder.decode(string, outputStream);
        } catch (final Exception e) {
            throw new DecodeException(SpecialEffectsUtils.startBuilder("unable to decode base64 string: ").append(e.getMessage()).toString(), e);
        }
        return outputStream.toByteArray();
    }
}
