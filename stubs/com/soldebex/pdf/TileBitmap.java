// Stand-in for the PDF engine's annotation bitmap (outside SDK): a bitmap or a raw ARGB buffer, drawn at its bounds.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TileBitmap {
    public Bitmap bitmap;
    public int[] buffer;
    public android.graphics.Rect bounds;
    public boolean ready;

    public TileBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public TileBitmap(int[] buffer) {
        this.buffer = buffer;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public static TileBitmap getHandle(TileBitmap data) {
        return data;
    }

    /** Draws the bitmap at (x, y); a raw buffer is drawn once its bounds give its size. */
    public void render(Canvas canvas, int x, int y, double zoomX, double zoomY, double refX, double refY) {
        if (bitmap == null && buffer != null && bounds != null && bounds.width() > 0
                && buffer.length >= bounds.width() * bounds.height()) {
            bitmap = Bitmap.createBitmap(buffer, bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }
}
