package cairo;

import java.nio.ByteBuffer;

import app.gesture.Dimensions;

/**
 * Pixels in a direct buffer, with their size and Cairo format code (0 ARGB32, 1 RGB24, 2 A8,
 * 3 A1, 4 RGB16_565).
 */
public class CairoSurface {
    public ByteBuffer buffer;
    public final Dimensions dimensions;
    public final int format;

    public CairoSurface(ByteBuffer buffer, Dimensions dimensions, int format) {
        this.buffer = buffer;
        this.dimensions = dimensions;
        this.format = format;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getFormat() {
        return format;
    }

    /**
     * Drops the pixels; getBuffer returns null afterwards.
     */
    public void release() {
        buffer = null;
    }
}
