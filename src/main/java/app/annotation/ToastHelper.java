package app.annotation;

import android.app.Activity;
import android.widget.Toast;

public final class ToastHelper {
    /** Shows the string on the activity's UI thread; nothing when the activity is gone. */
    public static void showToast(final int resId, final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
