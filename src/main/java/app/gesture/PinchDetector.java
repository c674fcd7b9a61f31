/*
 * Keeps the pointers in the order they went down. When a second pointer arrives, it sends a pinch
 * begin focused on the midpoint of the first two. When a two-pointer pinch loses or gains
 * pointers, it tells the controller the pinch ended. sendEvent turns the first two pointers'
 * previous and current points into a focus and a scale factor.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tracks the pointers down on the view; with two of them it reports the pinch to the controller
 * (1 begin, 2 scale; the end goes straight to the controller).
 */
public final class PinchDetector {
    public static final class PointerInfo {
        public int id;
        public PointF previous;
        public PointF current;

        /**
         * previous and current start as the same PointF, so a new pointer has not moved and gives
         * a factor of 1.
         */
        public PointerInfo(int id, PointF point) {
            this.id = id;
            this.previous = point;
            this.current = point;
        }
    }

    public final PanZoomController controller;
    public final ArrayList<PointerInfo> pointers = new ArrayList<>();
    public long lastEventTime;

    public PinchDetector(PanZoomController controller) {
        this.controller = controller;
    }

    public final int getPointerCount() {
        return pointers.size();
    }

    public final void onPointerDown(MotionEvent event) {
        int index = event.getActionIndex();
        lastEventTime = event.getEventTime();
        pointers.add(new PointerInfo(event.getPointerId(index), new PointF(event.getX(index), event.getY(index))));
        // Only reaching exactly two sends a begin; a third pointer sends nothing, and sendEvent
        // keeps using the first two in the list.
        if (pointers.size() == 2) {
            sendEvent(1);
        }
    }

    /**
     * A POINTER_UP drops its pointer; an UP, CANCEL or DOWN drops them all.
     */
    public final void onPointerUp(MotionEvent event) {
        // Taken before removal, so the end goes out only when a pinch of two drops to another
        // count, for example 2 to 1 or 2 to 0.
        boolean pinching = pointers.size() == 2;
        // The 0xff mask strips the pointer index bits from the action.
        if ((event.getAction() & 0xff) == MotionEvent.ACTION_POINTER_UP) {
            int id = event.getPointerId(event.getActionIndex());
            for (Iterator<PointerInfo> it = pointers.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                }
            }
        } else {
            pointers.clear();
        }
        if (pinching && pointers.size() != 2) {
            controller.pinch(3, 0f, 0f, 1f);
        }
    }

    public final void sendEvent(int type) {
        PointerInfo a = pointers.get(0);
        // With a single pointer, b is a, so both spans are 0 and the factor is 1.
        PointerInfo b = pointers.get(pointers.size() > 1 ? 1 : 0);
        float span = (float) Math.hypot(a.current.x - b.current.x, a.current.y - b.current.y);
        float previousSpan = (float) Math.hypot(a.previous.x - b.previous.x, a.previous.y - b.previous.y);
        // For example, a previous span of 100 and a current span of 150 give a factor of 1.5; a
        // zero previous span gives 1 instead of dividing by zero.
        float factor = type == 2 && previousSpan > 0f ? span / previousSpan : 1f;
        controller.pinch(type, (a.current.x + b.current.x) / 2, (a.current.y + b.current.y) / 2, factor);
    }
}
