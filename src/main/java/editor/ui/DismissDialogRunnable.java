/*
 * Closes the host activity's progress dialog when run, skipping a null dialog and printing any
 * exception rather than letting it escape.
 */
package editor.ui;

public final class DismissDialogRunnable implements Runnable {
    public final DocumentTreeActivity activity;

    public DismissDialogRunnable(DocumentTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
