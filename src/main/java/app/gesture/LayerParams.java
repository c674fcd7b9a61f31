package app.gesture;

import java.nio.ByteBuffer;

import cairo.CairoSurface;

/**
 * The surface a texture layer is made from, with the size the layer takes.
 */
public final class LayerParams extends CairoSurface {
    public final Dimensions layerSize;

    public LayerParams(ByteBuffer buffer, Dimensions dimensions, int format) {
        super(buffer, dimensions, format);
        this.layerSize = dimensions;
    }
}
