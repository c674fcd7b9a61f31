package app.gesture;

import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.FloatBuffer;

/**
 * Something the GL renderer draws: update runs before draw in each frame, on the GL thread.
 */
public abstract class Layer {
    public final Dimensions size;

    /**
     * What the renderer hands each layer: the view rectangle, the shared vertex buffer and the
     * shader's attribute locations.
     */
    public static final class DrawState {
        public final RectF rect;
        public final FloatBuffer vertices;
        public final int positionLocation;
        public final int texCoordLocation;

        public DrawState(RectF rect, FloatBuffer vertices, int positionLocation, int texCoordLocation) {
            this.rect = rect;
            this.vertices = vertices;
            this.positionLocation = positionLocation;
            this.texCoordLocation = texCoordLocation;
        }
    }

    public Layer() {
        this(new Dimensions(0, 0));
    }

    public Layer(Dimensions size) {
        this.size = size;
    }

    public abstract void draw(DrawState drawState);

    public void update(DrawState drawState) {
    }

    public RectF getBounds(DrawState drawState) {
        return new RectF(0, 0, size.width, size.height);
    }

    /**
     * Fills one triangle-strip quad, 3 position and 2 texture floats per vertex: positions in
     * 0..1 of the view from rect, texture coordinates in 0..1 of the surface from pixelRect.
     */
    public static void computeVertices(float[] out, RectF rect, float viewWidth, float viewHeight, Rect pixelRect, float surfaceWidth, float surfaceHeight) {
        float[] xs = {rect.left / viewWidth, rect.right / viewWidth};
        float[] ys = {rect.top / viewHeight, rect.bottom / viewHeight};
        float[] us = {pixelRect.left / surfaceWidth, pixelRect.right / surfaceWidth};
        float[] vs = {pixelRect.top / surfaceHeight, pixelRect.bottom / surfaceHeight};
        for (int i = 0; i < 4; i++) {
            int x = i & 1;
            int y = i >> 1;
            out[i * 5] = xs[x];
            out[i * 5 + 1] = ys[y];
            out[i * 5 + 2] = 0f;
            out[i * 5 + 3] = us[x];
            out[i * 5 + 4] = vs[y];
        }
    }
}
