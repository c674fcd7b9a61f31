/*
 * Routes touch events through gesture detection, two-finger tracking and a pan state machine held
 * in a PanZoomController. handleTouchEvent offers each event to a GestureDetector first, then
 * updates the PinchDetector's pointers, and only when the tracker does not hold exactly two
 * pointers drives the controller's state, axes and animations for down, move, up and cancel.
 * EventBlockRunnable replays queued events in blocks that end before the next down event and
 * counts each run in pendingBlocks.
 */
package app.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

import org.mozilla.gecko.gfx.LayerView;

import app.support.Ordinals;
import app.text.TextHelpers;

public final class TouchEventHandler {
    private static final String LOGTAG = "GeckoTouchEventHandler";
    /**
     * Receives gesture callbacks, pinch events and every pan state change made here.
     */
    public final PanZoomController controller;
    public final GestureDetector gestureDetector;
    public final PinchDetector touchTracker;

    /**
     * The controller is both the gesture and the double-tap listener, so taps and flings it
     * handles stop the event before pan handling.
     */
    public TouchEventHandler(Context context, LayerView view, PanZoomController panzoom) {
        this.view = view;
        eventQueue = new LinkedList<>();
        controller = panzoom;
        gestureDetector = new GestureDetector(context, controller);
        touchTracker = new PinchDetector(controller);
        gestureDetector.setOnDoubleTapListener(controller);
    }

    /**
     * Handles queued events in order until the queue empties or the next event is a DOWN or
     * POINTER_DOWN, which stays queued for the next block.
     */
    public final class EventBlockRunnable implements Runnable {
        @Override
        public final void run() {
            // Events are replayed only while pendingBlocks is zero or more; every run raises the
            // counter by exactly one.
            if (pendingBlocks >= 0) {
                if (!eventQueue.isEmpty()) {
                    // The first event is taken unconditionally, even if it is a down, since it
                    // opens the block.
                    MotionEvent point = eventQueue.poll();
                    while (true) {
                        if (point != null) {
                            handleTouchEvent(point);
                        }
                        // With the queue drained, ready is set and the run counted here; the early
                        // return keeps the final increment from applying twice.
                        if (eventQueue.isEmpty()) {
                            ready = true;
                            pendingBlocks++;
                            return;
                        }
                        // Peeking keeps a down event queued; any other event is removed and then
                        // handled at the top of the loop.
                        point = eventQueue.peek();
                        if (point == null) {
                            break;
                        }
                        boolean startsNewBlock;
                        // A new DOWN event starts a new event block, so stop processing this one.
                        switch (point.getAction() & 255) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startsNewBlock = true;
                                break;
                            default:
                                startsNewBlock = false;
                                break;
                        }
                        if (startsNewBlock) {
                            break;
                        }
                        eventQueue.remove();
                    }
                    // Reached only when a down event waits: the animation is aborted, and for
                    // ACTION_DOWN the state becomes 11, which makes a later ACTION_CANCEL skip its
                    // snap-back.
                    if (point != null) {
                        controller.abortAnimation();
                        switch (point.getAction() & 255) {
                            case MotionEvent.ACTION_DOWN:
                                controller.setState(11);
                                break;
                        }
                    }
                } else {
                    // Logged with a fresh Exception to record the stack; the run still counts
                    // toward pendingBlocks.
                    Log.e(LOGTAG, "Unexpected empty event queue in processEventBlock!", new Exception());
                }
            }
            pendingBlocks++;
        }
    }

    public final EventBlockRunnable eventBlockRunnable = new EventBlockRunnable();
    /**
     * Set back to true each time a run drains the queue.
     */
    public boolean ready = true;
    public final LinkedList<MotionEvent> eventQueue;
    public final View view;
    /**
     * Number of runs of eventBlockRunnable; replay happens only while it is zero or more.
     */
    public int pendingBlocks;

    /**
     * An event the GestureDetector consumes skips both the pointer tracking and the pan state
     * machine.
     */
    public final void handleTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return;
        }
        // Track the pointers for pinch detection.
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                // A new ACTION_DOWN while pointers are still tracked is first passed to
                // onPointerUp, then registered as a new pointer.
                if (touchTracker.getPointerCount() > 0) {
                    touchTracker.onPointerUp(event);
                }
                touchTracker.onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each moved pointer is matched to a tracked PointerInfo by id with a linear scan;
                // untracked ids are ignored, and matches shift current into previous before taking
                // the new position.
                touchTracker.lastEventTime = event.getEventTime();
                for (int index = 0; index < event.getPointerCount(); index++) {
                    int pointerId = event.getPointerId(index);
                    PinchDetector.PointerInfo pointer = null;
                    Iterator<PinchDetector.PointerInfo> iterator = touchTracker.pointers.iterator();
                    while (iterator.hasNext()) {
                        PinchDetector.PointerInfo candidate = iterator.next();
                        if (candidate.id == pointerId) {
                            pointer = candidate;
                            break;
                        }
                    }
                    if (pointer != null) {
                        pointer.id = event.getPointerId(index);
                        pointer.previous = pointer.current;
                        pointer.current = new PointF(event.getX(index), event.getY(index));
                    }
                }
                // A pinch update is sent only with exactly two tracked pointers.
                if (touchTracker.getPointerCount() == 2) {
                    touchTracker.sendEvent(2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                touchTracker.onPointerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchTracker.onPointerDown(event);
                break;
        }
        // Two-finger gestures are left to the pinch detector.
        if (touchTracker.getPointerCount() == 2) {
            return;
        }

        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                controller.stopAnimation();
                // Cases are values from Ordinals.ordinal, not the raw values passed to setState.
                switch (Ordinals.ordinal(controller.state)) {
                    case 0:
                    case 1:
                    case 9:
                    case 10:
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Ordinals 2 to 7 log and return, so the axes are not restarted and the
                        // state stays as it was.
                        Log.e("GeckoPanZoomController",
                                "Received impossible touch down while in " + TextHelpers.stateName(controller.state));
                        return;
                    case 8: {
                        // Ordinal 8 marks the layer client as touching and runs any pending update
                        // before the touch starts.
                        LayerClient client = controller.client;
                        client.touching = true;
                        if (client.updatePending) {
                            client.performUpdate();
                        }
                        break;
                    }
                    default:
                        Log.e("GeckoPanZoomController",
                                "Unhandled case " + TextHelpers.stateName(controller.state) + " in handleTouchStart");
                        return;
                }
                // Both axes start at the first pointer, which zeroes their velocity and unlocks
                // them, before state 3 is set and the time stored in lastEventTime.
                float x = event.getX(0);
                float y = event.getY(0);
                long now = event.getEventTime();
                controller.horizontalAxis.startTouch(x);
                controller.verticalAxis.startTouch(y);
                controller.setState(3);
                controller.lastEventTime = now;
                break;
            case MotionEvent.ACTION_UP:
                switch (Ordinals.ordinal(controller.state)) {
                    case 0:
                    case 8:
                        break;
                    case 1:
                    case 9:
                    case 10:
                        Log.e("GeckoPanZoomController",
                                "Received impossible touch end while in " + TextHelpers.stateName(controller.state));
                        break;
                    case 2:
                        // Ordinal 2 animates back to the constrained current metrics.
                        controller.animateTo(controller.constrainMetrics(controller.getMetrics()), 10);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        // Ordinals 3 to 6 set state 2, finish the touch and start a
                        // FlingAnimation.
                        controller.setState(2);
                        controller.finishTouch();
                        controller.stopAnimation();
                        // A pan distance below 4 gives both axes state 1, otherwise state 3, the
                        // only state in which Axis.stepOverscroll decays velocity; both axes
                        // always get the same state.
                        final boolean tooShortToFling = controller.getPanDistance() < 4.0F;
                        if (tooShortToFling) {
                            controller.horizontalAxis.state = 1;
                        } else {
                            controller.horizontalAxis.state = 3;
                        }
                        if (tooShortToFling) {
                            controller.verticalAxis.state = 1;
                        } else {
                            controller.verticalAxis.state = 3;
                        }
                        controller.startAnimation(controller.new FlingAnimation());
                        break;
                    }
                    case 7:
                        // Ordinal 7 returns to state 1 without any animation.
                        controller.setState(1);
                        break;
                    default:
                        Log.e("GeckoPanZoomController",
                                "Unhandled case " + TextHelpers.stateName(controller.state) + " in handleTouchEnd");
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Checks the raw state, not its ordinal: on every move in state 4 or 5 past a pan
                // distance of 18 the target is notified.
                int state = controller.state;
                if ((state == 4 || state == 5) && controller.getPanDistance() > 18.0F) {
                    controller.target.notifyPanning();
                }

                switch (Ordinals.ordinal(controller.state)) {
                    // Ordinals 0, 7 and 8 ignore movement without tracking it.
                    case 0:
                    case 7:
                    case 8:
                        return;
                    case 1:
                    case 9:
                    case 10:
                        Log.e("GeckoPanZoomController",
                                "Received impossible touch move while in " + TextHelpers.stateName(controller.state));
                        return;
                    case 2: {
                        Axis horizontal = controller.horizontalAxis;
                        float distanceX = event.getX(0) - horizontal.startPos;
                        Axis vertical = controller.verticalAxis;
                        float distanceY = event.getY(0) - vertical.startPos;
                        // Moves are dropped without tracking until the first pointer is touchSlop
                        // away from where the touch began.
                        if ((float) Math.sqrt(distanceY * distanceY + distanceX * distanceX) < controller.touchSlop) {
                            return;
                        }
                        final float touchX = event.getX(0);
                        final float touchY = event.getY(0);
                        long time = event.getEventTime();
                        float dx = touchX - controller.horizontalAxis.startPos;
                        // theta is the absolute angle of the move, between 0 and pi, taken before
                        // the axes restart at the current point so later tracking measures from
                        // where the slop was exceeded.
                        final double theta = Math.abs(Math.atan2(touchY - controller.verticalAxis.startPos, dx));
                        controller.horizontalAxis.startTouch(touchX);
                        controller.verticalAxis.startTouch(touchY);
                        controller.lastEventTime = time;
                        // With both axes pannable, within pi/6 of horizontal locks the vertical
                        // axis and within pi/6 of vertical locks the horizontal one, both with
                        // state 4; other angles give state 5 with no lock. E.g. dx 30, dy 10 gives
                        // theta about 0.32, locking vertical; dx 20, dy 20 gives about 0.79, so
                        // state 5.
                        if (controller.horizontalAxis.isPannable() && controller.verticalAxis.isPannable()) {
                            if (!(theta < 0.5235987755982988) && !(theta > 2.6179938779914944)) {
                                if (Math.abs(theta - 1.5707963267948966) < 0.5235987755982988) {
                                    // mostly vertical movement: lock the horizontal axis
                                    controller.horizontalAxis.locked = true;
                                    controller.setState(4);
                                } else {
                                    controller.setState(5);
                                }
                            } else {
                                // mostly horizontal movement: lock the vertical axis
                                controller.verticalAxis.locked = true;
                                controller.setState(4);
                            }
                        } else {
                            // If either axis is not pannable, no axis is locked and state 5 is
                            // set.
                            controller.setState(5);
                        }
                        controller.track(event);
                        return;
                    }
                    // Ordinal 3 keeps its state and tracks below.
                    case 3:
                        break;
                    // Ordinal 5 sets state 5 again and falls through to tracking; ordinal 4 tracks
                    // without a state change.
                    case 5:
                        controller.setState(5);
                        // fall through
                    case 4:
                        controller.track(event);
                        return;
                    // Ordinal 6 moves to state 4, then tracks below.
                    case 6:
                        controller.setState(4);
                        break;
                    default:
                        Log.e("GeckoPanZoomController",
                                "Unhandled case " + TextHelpers.stateName(controller.state) + " in handleTouchMove");
                        return;
                }
                controller.track(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the constrained metrics unless the raw state is 11, which
                // EventBlockRunnable sets when the next queued block starts with ACTION_DOWN.
                if (controller.state != 11) {
                    controller.animateTo(controller.constrainMetrics(controller.getMetrics()), 10);
                }
                break;
        }
    }
}
