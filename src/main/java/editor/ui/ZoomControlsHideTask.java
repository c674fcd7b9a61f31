/*
 * A Timer task that fires on the Timer's own thread. It posts the hide call to the view's handler,
 * so the call runs on the thread that created that handler.
 */
package editor.ui;

import java.util.TimerTask;

public final class ZoomControlsHideTask extends TimerTask {

    public final ZoomWebView view;

    @Override
    public final void run() {
        // Posting moves the work off the Timer thread and onto the handler's looper.
        view.handler.post(new Runnable() {
            @Override
            public final void run() {
                ZoomWebView.hideZoomControls(view);
            }
        });
    }

    public ZoomControlsHideTask(ZoomWebView zoomWebView) {
        this.view = zoomWebView;
    }
}
