package editor.ui;

import app.log.SpecialEffectsUtils;
import org.sollerix.EditODTDocumentActivity;

public final class SetZoomRunnable implements Runnable {
    public final EditODTDocumentActivity activity;
    public final float zoom;

    @Override
    public final void run() {
        // A float appends with a decimal, e.g. setZoomLevel(150.0);. evaluateJavascript must run
        // on the UI thread.
        activity.webView.evaluateJavascript(SpecialEffectsUtils.startBuilder("setZoomLevel(").append(zoom).append(");").toString(),null);
    }

    public SetZoomRunnable(EditODTDocumentActivity activity, float zoom) {
        this.activity = activity;
        this.zoom = zoom;
    }
}
