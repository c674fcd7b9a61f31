package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pans, flings and pinch-zooms the document shown by a LayerView. States are 1-based (see
 * app.text.TextHelpers): 1 nothing, 2 fling, 3 touching, 4 panning locked, 5 panning, 6/7 panning
 * held, 8 pinching, 9 animated zoom, 10 bounce, 11 waiting for listeners.
 */
public final class PanZoomController extends GestureDetector.SimpleOnGestureListener {
    public static final float MAX_ZOOM = 4f;

    /**
     * The visible part of the page: its top-left corner in view pixels and the zoom.
     */
    public static final class Metrics {
        public final float x, y, zoom;

        public Metrics(float x, float y, float zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }
    }

    /**
     * In Axis's terms the "viewport" is the page and the "content" is the visible part of it.
     */
    public final class PageAxis extends Axis {
        public final boolean horizontal;

        public PageAxis(EglWarmup viewport, boolean horizontal) {
            super(viewport);
            this.horizontal = horizontal;
        }

        @Override
        public float getViewportLength() {
            return (horizontal ? client.getPageWidth() : client.getPageHeight()) * zoom;
        }

        @Override
        public float getContentLength() {
            return horizontal ? view.getWidth() : view.getHeight();
        }

        @Override
        public float getOrigin() {
            return 0f;
        }

        @Override
        public float getPosition() {
            return horizontal ? x : y;
        }
    }

    /**
     * Steps both axes each frame until their velocity has decayed, then bounces back inside the page.
     */
    public final class FlingAnimation implements Runnable {
        @Override
        public final void run() {
            boolean flingingX = horizontalAxis.stepOverscroll();
            boolean flingingY = verticalAxis.stepOverscroll();
            if (flingingX) {
                horizontalAxis.advancePosition();
            }
            if (flingingY) {
                verticalAxis.advancePosition();
            }
            applyOffsets();
            if ((!flingingX || Math.abs(horizontalAxis.velocity) < 0.1f) && (!flingingY || Math.abs(verticalAxis.velocity) < 0.1f)) {
                animation = null;
                animateTo(constrainMetrics(getMetrics()), 10);
                return;
            }
            if (animation == this) {
                view.postOnAnimation(this);
            }
        }
    }

    public final LayerClient client;
    public final LayerClient target;
    public final View view;
    public final Axis horizontalAxis;
    public final Axis verticalAxis;
    public final float touchSlop;
    public int state = 1;
    public long lastEventTime;
    public float x, y, zoom = 1f;
    public Runnable animation;

    public PanZoomController(LayerClient client, View view) {
        this.client = client;
        this.target = client;
        this.view = view;
        EglWarmup viewport = new EglWarmup();
        horizontalAxis = new PageAxis(viewport, true);
        verticalAxis = new PageAxis(viewport, false);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final Metrics getMetrics() {
        return new Metrics(x, y, zoom);
    }

    /**
     * Keeps the zoom within 1..MAX_ZOOM and the visible part within the page.
     */
    public final Metrics constrainMetrics(Metrics metrics) {
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, metrics.zoom));
        float pageWidth = client.getPageWidth() * zoom;
        float pageHeight = client.getPageHeight() * zoom;
        return new Metrics(Math.max(0f, Math.min(metrics.x, pageWidth - view.getWidth())),
                Math.max(0f, Math.min(metrics.y, pageHeight - view.getHeight())), zoom);
    }

    public final void setMetrics(Metrics metrics) {
        x = metrics.x;
        y = metrics.y;
        zoom = metrics.zoom;
        view.invalidate();
    }

    /**
     * Moves to metrics over the given number of frames, in the bounce state, then rests.
     */
    public final void animateTo(final Metrics to, final int frames) {
        final Metrics from = getMetrics();
        setState(10);
        startAnimation(new Runnable() {
            int frame = 0;

            @Override
            public void run() {
                frame++;
                float t = Math.min(1f, frame / (float) frames);
                setMetrics(new Metrics(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.zoom + (to.zoom - from.zoom) * t));
                if (t < 1f && animation == this) {
                    view.postOnAnimation(this);
                } else if (t >= 1f) {
                    animation = null;
                    setState(1);
                }
            }
        });
    }

    public final void startAnimation(Runnable runnable) {
        stopAnimation();
        animation = runnable;
        view.postOnAnimation(runnable);
    }

    public final void stopAnimation() {
        if (animation != null) {
            view.removeCallbacks(animation);
            animation = null;
        }
    }

    /**
     * Stops any animation; a fling, zoom or bounce then rests where it is.
     */
    public final void abortAnimation() {
        stopAnimation();
        if (state == 2 || state == 9 || state == 10) {
            setState(1);
        }
    }

    /**
     * The touch is over: the client may apply an update it held back while touched.
     */
    public final void finishTouch() {
        client.touching = false;
        if (client.updatePending) {
            client.performUpdate();
        }
    }

    public final float getPanDistance() {
        float dx = horizontalAxis.prevPos - horizontalAxis.startPos;
        float dy = verticalAxis.prevPos - verticalAxis.startPos;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Follows the finger: each axis takes the move as velocity and offset, then the view scrolls.
     */
    public final void track(MotionEvent event) {
        long time = event.getEventTime();
        float timeDelta = Math.max(1L, time - lastEventTime);
        lastEventTime = time;
        track(horizontalAxis, event.getX(0), timeDelta);
        track(verticalAxis, event.getY(0), timeDelta);
        applyOffsets();
    }

    private static void track(Axis axis, float position, float timeDelta) {
        axis.state = 2;
        axis.pos = axis.prevPos;
        axis.updateVelocity(position, timeDelta);
        axis.advancePosition();
    }

    private void applyOffsets() {
        x += horizontalAxis.offset;
        y += verticalAxis.offset;
        horizontalAxis.offset = 0f;
        verticalAxis.offset = 0f;
        view.invalidate();
    }

    /**
     * From PinchDetector: 1 begins, 2 scales by factor about the focus, 3 ends inside the page.
     */
    public final void pinch(int type, float focusX, float focusY, float factor) {
        if (type == 1) {
            stopAnimation();
            setState(8);
        } else if (type == 2) {
            float newZoom = Math.max(0.5f, Math.min(MAX_ZOOM * 2, zoom * factor));
            x = (x + focusX) * newZoom / zoom - focusX;
            y = (y + focusY) * newZoom / zoom - focusY;
            zoom = newZoom;
            view.invalidate();
        } else {
            setMetrics(constrainMetrics(getMetrics()));
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        client.onSingleTap();
        return true;
    }
}
