/*
 * Hides the shared loading dialog. If the dialog was never built, the NullPointerException is
 * caught and printed, so the call has no effect.
 */
package app.ui;

public final class DismissLoadingRunnable implements Runnable {
    public final LoadingActivity activity;

    public DismissLoadingRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
