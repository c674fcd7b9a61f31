/*
 * Shows the activity's progress dialog as a non-cancelable dialog with the loading message. It
 * does nothing while the dialog is still null.
 */
package editor.ui;

import com.soldebex.pdf.tools.R;

public final class ShowLoadingRunnable implements Runnable {
    public final DocumentTreeActivity activity;

    public ShowLoadingRunnable(DocumentTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.progressDialog != null) {
                // Back presses cannot dismiss the dialog, so it stays until dismissProgress runs
                // DismissDialogRunnable.
                activity.progressDialog.setCancelable(false);
                // The message string comes from the R class imported in this file.
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                activity.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
