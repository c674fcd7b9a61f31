/*
 * Shows the shared loading dialog, building it first while the field is still null. Any failure,
 * including a dialog that is still null after a failed build, is only printed.
 */
package app.ui;

public final class ShowLoadingRunnable implements Runnable {
    public final LoadingActivity activity;

    public ShowLoadingRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.loadingDialog == null) {
                activity.createLoadingDialog();
            }
            activity.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
