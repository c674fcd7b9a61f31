/*
 * Needs the UI thread to show the toast, and LoadingActivity.showMessage posts it there. Any
 * failure while creating or showing the toast is printed, not thrown.
 */
package app.ui;

import android.widget.Toast;

// Shows the message as a short toast
public final class ToastRunnable implements Runnable {
    public final LoadingActivity activity;
    public final String message;

    public ToastRunnable(LoadingActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
