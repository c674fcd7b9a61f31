package editor.ui;

import app.log.SpecialEffectsUtils;
import org.sollerix.EditODTDocumentActivity;

public final class SetZoomRunnable implements Runnable {
    public final EditODTDocumentActivity activity;
    public final float delta;

    @Override
    public final void run() {
        // A float appends with a decimal, e.g. setZoomLevel(0.1);. evaluateJavascript must run
        // on the UI thread.
        activity.webView.evaluateJavascript(SpecialEffectsUtils.startBuilder("setZoomLevel(").append(delta).append(");").toString(),null);
    }

    public SetZoomRunnable(EditODTDocumentActivity activity, float delta) {
        this.activity = activity;
        this.delta = delta;
    }
}
