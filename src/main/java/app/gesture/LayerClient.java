package app.gesture;

import android.graphics.Bitmap;

import org.caldavan.LibreOfficeMainActivity;
import org.mozilla.gecko.gfx.LayerView;

import app.ui2.AutoHideToolbarRunnable;
import app.ui2.ToggleToolbarRunnable;

/**
 * Hands the drawn part of the document, its images stacked top to bottom, to the LayerView, at a
 * given scroll position. While a finger is down a new part is held back (updatePending) and shown
 * when the touch ends.
 */
public final class LayerClient {
    public final LibreOfficeMainActivity activity;
    public final LayerView view;
    public boolean touching;
    public boolean updatePending;
    public Bitmap[] bitmaps;
    public Bitmap[] pendingBitmaps;
    public float pendingY;

    public LayerClient(LibreOfficeMainActivity activity, LayerView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void setBitmaps(Bitmap[] bitmaps, float y) {
        pendingBitmaps = bitmaps;
        pendingY = y;
        updatePending = true;
        if (!touching) {
            performUpdate();
        }
    }

    public final void performUpdate() {
        updatePending = false;
        bitmaps = pendingBitmaps;
        view.panZoom.setMetrics(view.panZoom.constrainMetrics(new PanZoomController.Metrics(0f, pendingY, 1f)));
    }

    public final int getPageWidth() {
        return bitmaps == null ? 0 : bitmaps[0].getWidth();
    }

    public final int getPageHeight() {
        int height = 0;
        for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
            height += bitmaps[i].getHeight();
        }
        return height;
    }

    public final void notifyPanning() {
        new AutoHideToolbarRunnable(activity).run();
    }

    public final void onSingleTap() {
        new ToggleToolbarRunnable(activity).run();
    }
}
