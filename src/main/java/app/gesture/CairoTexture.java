/*
 * Draws a Cairo surface as one textured quad with OpenGL ES 2.0. update copies the surface's
 * pixels into a single texture whose size comes from Dimensions.powerOfTwo, then releases the
 * surface, so each further upload needs a new surface. draw does nothing until a texture exists.
 * It maps the layer bounds to view coordinates and to texture pixels, then draws a triangle strip.
 * Both methods bind texture unit 0 and need a current GL context. Texture ids are freed through
 * TextureRecycler.
 */
package app.gesture;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import cairo.CairoSurface;
import app.ui2.TextureSource;

public final class CairoTexture extends Layer {
    public final TextureSource source;

    /**
     * These scratch rectangles and the region are reused by every draw call, so drawing allocates
     * only a RegionIterator per call. They carry no state from one call to the next.
     */
    public final RectF bounds;
    public final RectF surfaceBounds;
    public final RectF viewBounds;
    public final Rect roundedRect;
    public final Rect iterRect;
    public final RectF intersection;
    public final Region region;
    public final Rect pixelRect;
    public final RectF positionRect;
    /**
     * Holds four vertices of five floats each: x, y, z position followed by u, v texture
     * coordinates, filled by Layer.computeVertices.
     */
    public final float[] vertexData;

    /**
     * Pixels waiting for upload. update releases and clears this after a successful upload, and
     * finalize releases it if it is still set.
     */
    public CairoSurface surface;
    /**
     * One-element array holding the GL texture name, or null when no texture exists; draw returns
     * early while it is null.
     */
    public int[] textureIds;
    /**
     * Power-of-two size of the allocated texture. Because it starts at 0x0, the first update with
     * a surface of nonzero rounded size counts as a size change.
     */
    public Dimensions textureSize;
    public boolean needsUpload;
    public boolean initialized = false;

    public CairoTexture(TextureSource source) {
        this.source = source;

        bounds = new RectF();
        surfaceBounds = new RectF();
        viewBounds = new RectF();
        roundedRect = new Rect();
        iterRect = new Rect();
        intersection = new RectF();
        region = new Region();
        pixelRect = new Rect();
        positionRect = new RectF();
        vertexData = new float[4 * (3 + 2)];

        surface = null;
        textureIds = null;
        textureSize = new Dimensions(0, 0);
        needsUpload = false;
    }

    @Override
    public void draw(Layer.DrawState drawState) {
        if(textureIds == null) return;

        viewBounds.set(drawState.rect);

        // surfaceBounds keeps the unrounded bounds, so texture coordinates are scaled by the
        // layer's exact width and height.
        bounds.set(getBounds(drawState));
        surfaceBounds.set(bounds);

        // The region is built from one rounded-out rectangle, so the iterator yields that
        // rectangle and the loop draws a single quad. Clamping to bounds trims the rounding back
        // off.
        bounds.roundOut(roundedRect);
        region.set(roundedRect);
        for(RegionIterator it = new RegionIterator(region); it.next(iterRect);) {
            intersection.set(
                    Math.max(bounds.left, iterRect.left),
                    Math.max(bounds.top, iterRect.top),
                    Math.min(bounds.right, iterRect.right),
                    Math.min(bounds.bottom, iterRect.bottom));
            // Texture pixels are measured from the left and bottom edges of bounds, so y is
            // flipped: bounds (10,5,110,55) give pixelRect (0,50,100,0).
            pixelRect.set(Math.round(intersection.left - bounds.left),
                    Math.round(bounds.bottom - intersection.top),
                    Math.round(intersection.right - bounds.left),
                    Math.round(bounds.bottom - intersection.bottom));

            // Position relative to the view, with y measured up from the view's bottom as GL
            // expects: in a 200x100 view the bounds above become (10,45,110,95).
            positionRect.set(intersection.left - viewBounds.left,
                    viewBounds.bottom - intersection.bottom,
                    intersection.right - viewBounds.left,
                    viewBounds.bottom - intersection.top);

            Layer.computeVertices(vertexData, positionRect, viewBounds.width(), viewBounds.height(), pixelRect, surfaceBounds.width(), surfaceBounds.height());

            FloatBuffer buffer = drawState.vertices;
            int positionHandle = drawState.positionLocation;
            int textureHandle = drawState.texCoordLocation;
            // Bytes from one vertex to the next: five floats of four bytes each.
            int stride = 20;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

            // The shared vertex buffer is overwritten from index 0 on each pass, so nothing
            // written earlier survives a draw.
            buffer.position(0);
            buffer.put(vertexData);

            // Unbind array buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // Vertices position.
            buffer.position(0);
            // With array buffer 0 bound, the pointer refers to this client-side FloatBuffer from
            // its current position, which is why the position is set before each call.
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, stride, buffer);

            // Texture coordinates.
            buffer.position(3);
            // Position 3 skips the first vertex's x, y, z so the texture coordinates start at its
            // u; the same stride then steps through every vertex.
            GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, stride, buffer);

            // Draw quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public void update(Layer.DrawState drawState) {
        // The base update runs even when there is no surface to upload.
        super.update(drawState);

        if(surface == null) return;

        int width, height;
        Dimensions sourceDimensions = surface.getDimensions();
        width = Dimensions.powerOfTwo(sourceDimensions.width);
        height = Dimensions.powerOfTwo(sourceDimensions.height);

        Dimensions sizeNext = new Dimensions(width, height);
        // A size change frees the old texture, so a fresh one is generated below at the new size.
        if(textureSize.width != sizeNext.width || textureSize.height != sizeNext.height) {
            //Release dead texture
            textureSize = sizeNext;
            releaseTexture();
        }

        ByteBuffer buffer = surface.getBuffer();
        // With no pixels nothing is uploaded, but the surface is kept for a later update.
        if(buffer == null) {
            needsUpload = false;
            return;
        }

        if(textureIds == null) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
        }

        int glInternalFormat, glFormat, glType;
        // Only ARGB32, RGB24 and RGB16_565 map to GL formats. A8, A1 and any other code throw
        // before the surface is released.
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
        final int TEXTURE_WRAP_S = GLES20.GL_CLAMP_TO_EDGE;
        final int TEXTURE_WRAP_T = GLES20.GL_CLAMP_TO_EDGE;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, TEXTURE_MIN_FILTER);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, TEXTURE_MAG_FILTER);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, TEXTURE_WRAP_S);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, TEXTURE_WRAP_T);

        Dimensions surfaceSize = this.surface.getDimensions();

        // The texture takes the power-of-two size; the surface's pixels fill its top-left part.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glInternalFormat, textureSize.width, textureSize.height, 0, glFormat, glType, null);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, surfaceSize.width, surfaceSize.height, glFormat, glType, buffer);

        // The surface is released once its pixels are in the texture, so each surface is uploaded
        // at most once.
        if(this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        needsUpload = false;

    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (surface != null) {
                surface.release();
                surface = null;
            }

            releaseTexture();
        }
        finally {
            super.finalize();
        }
    }

    /**
     * Queues the id and at once deletes every queued id, including ids queued elsewhere. It then
     * nulls textureIds, so draw stops and the next update generates a new texture.
     */
    public void releaseTexture() {
        if(textureIds != null){
            TextureRecycler.getInstance().recycle(textureIds);
            textureIds = null;
            TextureRecycler.getInstance().deleteTextures();
        }
    }

}
