/*
 * A WebView with file access enabled that restarts a hide timer on every touch. Each touch cancels
 * the previous Timer and schedules a new ZoomControlsHideTask, which posts hideZoomControls to the
 * handler once delaySeconds pass with no further touch. Detaching from the window cancels any
 * pending timer.
 */
package editor.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Timer;

public class ZoomWebView extends WebView {
    public Timer timer;
    /**
     * Created during construction, so it is bound to the constructing thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * The idle time in seconds before the hide task runs, scaled to milliseconds when scheduled.
     */
    public int delaySeconds = 3;

    /**
     * Adds step to the current text zoom and applies the result only when it is at least 100. For
     * example, 110 with a step of -20 gives 90, which is ignored, so the zoom stays at 110.
     */
    private void setTextZoom(int step) {
        int textZoom = this.getSettings().getTextZoom();
        textZoom += step;
        if (textZoom >= 100) {
            this.getSettings().setTextZoom(textZoom);
        }
    }
    
    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    private void setVisibilityTextZoomControls(int visibility) {
        // there are no zoom controls to show or hide
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (timer != null) {
            // Cancelling stops the previous Timer's thread and drops its pending task, so only the
            // newest touch's task can fire.
            timer.cancel();
        }
        setVisibilityTextZoomControls(View.VISIBLE);
        timer = null;
        timer = new Timer();
        ZoomControlsHideTask task = new ZoomControlsHideTask(this);
        // With the default of 3 seconds, the hide runs 3000 ms after the last touch.
        timer.schedule(task, delaySeconds * 1000);
        // The touch still goes to WebView, so scrolling and links keep working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so no hide task fires after the view has left its window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Static entry point that ZoomControlsHideTask uses to reach the private visibility method.
     */
    public static void hideZoomControls(ZoomWebView zoomWebView) {
        zoomWebView.setVisibilityTextZoomControls(View.GONE);
    }

    public ZoomWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ZoomWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, 0);
        getSettings().setAllowFileAccess(true);
    }
}
