/*
 * Checks, under Robolectric with GLES20 shadowed to record uploads, that texture layers never name
 * more pixels than the buffer they hand GL. It also checks that a CairoTexture marked for upload
 * but lacking a surface creates no textures. The shadow's list is static, so the first test clears
 * it before use.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cairo.CairoSurface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextureUploadTest.RecordingGLES20.class)
public class TextureUploadTest {
    /** Records the size of each upload that hands GL pixels, with the bytes handed. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 {
        static final List<int[]> uploads = new ArrayList<>();

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
            // A null buffer only allocates texture storage, so only calls carrying data are
            // recorded.
            if (pixels != null) uploads.add(new int[] {width, height, pixels.capacity()});
        }

        @Implementation
        protected static void glTexSubImage2D(int target, int level, int x, int y, int width, int height, int format, int type, Buffer pixels) {
            uploads.add(new int[] {width, height, pixels.capacity()});
        }
    }

    /**
     * Shared draw state with a 100×100 viewport, used only to drive update().
     */
    private final Layer.DrawState state = new Layer.DrawState(new RectF(0, 0, 100, 100), null, 0, 0);

    @Test
    public void surfacesOfAnySizeUploadOnlyTheirOwnPixels() {
        RecordingGLES20.uploads.clear();
        // A small odd size, 3×5, at 4 bytes per pixel needs exactly 3 × 5 × 4 = 60 bytes.
        Dimensions size = new Dimensions(3, 5);
        // draw is left empty because only update() is exercised.
        TextureLayer layer = new TextureLayer(new LayerParams(ByteBuffer.allocateDirect(3 * 5 * 4), size, 0), 0) {
            @Override
            public void draw(DrawState drawState) {
            }
        };
        layer.update(state);
        CairoTexture texture = new CairoTexture(null);
        texture.surface = new CairoSurface(ByteBuffer.allocateDirect(3 * 5 * 4), size, 0);
        texture.needsUpload = true;
        texture.update(state);

        // One upload comes from the layer and one from the texture.
        assertEquals(2, RecordingGLES20.uploads.size());
        for (int[] upload : RecordingGLES20.uploads) {
            // An upload passes when its buffer holds at least width × height × 4 bytes; for the
            // 3×5 surface that is 60 ≤ 60.
            assertTrue(upload[0] * upload[1] * 4 <= upload[2]);
        }
    }

    @Test
    public void aPendingUploadWithoutSurfaceDoesNothing() {
        CairoTexture texture = new CairoTexture(null);
        texture.needsUpload = true;
        texture.update(state);
        // Without a surface, update() must not generate texture ids.
        assertEquals(null, texture.textureIds);
    }
}
