package app.annotation;

import android.app.Activity;
import android.view.WindowManager;

public final class ScreenModeHelper {
    private ScreenModeHelper() {
    }

    /** True while the activity's window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        return activity.getWindow() != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
