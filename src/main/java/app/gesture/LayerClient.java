package app.gesture;

import android.graphics.Bitmap;

import org.caldavan.LibreOfficeMainActivity;
import org.mozilla.gecko.gfx.LayerView;

import app.ui2.AutoHideToolbarRunnable;
import app.ui2.ToggleToolbarRunnable;

/**
 * Hands the drawn part of the document to the LayerView. While a finger is down a new part is
 * held back (updatePending) and shown when the touch ends.
 */
public final class LayerClient {
    public final LibreOfficeMainActivity activity;
    public final LayerView view;
    public boolean touching;
    public boolean updatePending;
    public Bitmap bitmap;
    public Bitmap pendingBitmap;

    public LayerClient(LibreOfficeMainActivity activity, LayerView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void setBitmap(Bitmap bitmap) {
        pendingBitmap = bitmap;
        updatePending = true;
        if (!touching) {
            performUpdate();
        }
    }

    public final void performUpdate() {
        updatePending = false;
        bitmap = pendingBitmap;
        view.panZoom.setMetrics(new PanZoomController.Metrics(0f, 0f, 1f));
    }

    public final void notifyPanning() {
        new AutoHideToolbarRunnable(activity).run();
    }

    public final void onSingleTap() {
        new ToggleToolbarRunnable(activity).run();
    }
}
