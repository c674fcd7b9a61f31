/*
 * Abstract layer that mirrors a Cairo surface into one GL texture on texture unit 0. The surface
 * stays with the layer for its whole life. update recycles the texture when the surface's
 * power-of-two size changes. It then uploads the whole surface if no texture exists or if
 * dirtyRect is not empty, and empties dirtyRect afterwards. The wrap mode chooses between
 * repeating and clamped sampling.
 */
package app.gesture;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import cairo.CairoSurface;

public abstract class TextureLayer extends Layer {

    public final CairoSurface surface;
    public int wrapMode;

    public int[] textureIds;
    public Dimensions textureSize;
    /**
     * Collects the area changed since the last update. Any non-empty value triggers a full
     * re-upload, and update empties it.
     */
    public final Rect dirtyRect;

    public TextureLayer(LayerParams params, int wrapMode) {
        super(params.layerSize);
        this.wrapMode = wrapMode;
        this.surface = params;

        textureIds = null;
        this.textureSize = new Dimensions(0, 0);

        this.dirtyRect = new Rect();
    }

    @Override
    public final void update(Layer.DrawState drawState) {
        super.update(drawState);

        int width, height;
        Dimensions sourceDimensions = surface.getDimensions();
        width = Dimensions.powerOfTwo(sourceDimensions.width);
        height = Dimensions.powerOfTwo(sourceDimensions.height);

        Dimensions sizeNext = new Dimensions(width, height);
        // A size change recycles and deletes the old texture and leaves textureIds null. The
        // branch below then uploads the full surface even when dirtyRect is empty.
        if(textureSize.width != sizeNext.width || textureSize.height != sizeNext.height) {
            //Recycle dead textures
            textureSize = sizeNext;
            if (textureIds != null) {
                TextureRecycler.getInstance().recycle(textureIds);
                textureIds = null;
                TextureRecycler.getInstance().deleteTextures();
            }
        }

        Dimensions size = surface.getDimensions();
        final boolean textureShouldBeMade = (size.width > 0 && size.height > 0);

        // A zero-width or zero-height surface returns before dirtyRect is cleared, so pending
        // dirty area survives until the surface has pixels again.
        if (!textureShouldBeMade) {
            return;
        }

        // A new texture always gets the whole surface; an existing one is refreshed only when
        // dirtyRect was marked.
        if (textureIds == null) {
            Dimensions surfaceSize = surface.getDimensions();
            Rect fullSurfaceRect = new Rect(0, 0, surfaceSize.width, surfaceSize.height);
            uploadRegion(fullSurfaceRect);
        } else if (!dirtyRect.isEmpty()){
            uploadRegion(dirtyRect);
        }
        dirtyRect.setEmpty();
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (textureIds != null) {
                TextureRecycler.getInstance().recycle(textureIds);
            }
        }
        finally {
            super.finalize();
        }
    }

    // Uploads the whole surface buffer; an empty rect skips the upload.
    public final void uploadRegion(Rect dirtyRect) {
        // The rect's coordinates are used only for this emptiness test. A null buffer also returns
        // before any texture name is generated.
        if(dirtyRect.isEmpty()) return;

        ByteBuffer buffer = surface.getBuffer();
        if(buffer == null) return;

        // The texture name is generated on the first upload that has pixels.
        if(textureIds == null) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
        }

        int glInternalFormat, glFormat, glType;
        // Alpha-only formats and unknown codes throw before any texture parameter is set or any
        // pixel is uploaded.
        switch(surface.getFormat()) {
            case 0: // CAIRO_FORMAT_ARGB32
            {
                glInternalFormat = GLES20.GL_RGBA;
                glFormat = GLES20.GL_RGBA;
                glType = GLES20.GL_UNSIGNED_BYTE;
                break;
            }
            case 1: // CAIRO_FORMAT_RGB24
            {
                glInternalFormat = GLES20.GL_RGB;
                glFormat = GLES20.GL_RGB;
                glType = GLES20.GL_UNSIGNED_BYTE;
                break;
            }
            case 2: // CAIRO_FORMAT_A8
            case 3: // CAIRO_FORMAT_A1
            {
                throw new RuntimeException("Cairo FORMAT_A1 and FORMAT_A8 unsupported");
            }
            case 4: // CAIRO_FORMAT_RGB16_565
            {
                glInternalFormat = GLES20.GL_RGB;
                glFormat = GLES20.GL_RGB;
                glType = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                break;
            }
            default:
                throw new RuntimeException("Unknown Cairo format");
        }

        final int TEXTURE_MAG_FILTER = GLES20.GL_LINEAR;
        final int TEXTURE_MIN_FILTER = GLES20.GL_LINEAR;
        // Wrap mode 2 repeats the texture, all others clamp it.
        int TEXTURE_WRAP_S = wrapMode == 2 ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;
        int TEXTURE_WRAP_T = wrapMode == 2 ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, TEXTURE_MIN_FILTER);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, TEXTURE_MAG_FILTER);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, TEXTURE_WRAP_S);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, TEXTURE_WRAP_T);

        // glTexImage2D with null data reallocates the full texture on every upload. Texels outside
        // the surface's area are undefined after each call.
        Dimensions surfaceSize = surface.getDimensions();

        // The texture takes the power-of-two size; the surface's pixels fill its top-left part.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glInternalFormat, textureSize.width, textureSize.height, 0, glFormat, glType, null);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, surfaceSize.width, surfaceSize.height, glFormat, glType, buffer);
    }

}
