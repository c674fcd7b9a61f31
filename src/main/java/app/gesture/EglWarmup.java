package app.gesture;

import android.graphics.PointF;
import android.os.Handler;

public final class EglWarmup {

    /**
     * Must run on a thread with a Looper, because the no-argument Handler constructor requires
     * one.
     */
    public EglWarmup() {
        // The created instances are not kept.
        new Handler();
        new PointF();
    }
}
