/*
 * Adapts a Runnable to a dialog button, closing the dialog before running the action.
 */
package app.ads;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public RunnableClickListener(Runnable action) {
        runnable = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismissing first means the dialog is gone before the action runs, for example before an
        // ad appears.
        dialogInterface.dismiss();
        runnable.run();
    }

    public final Runnable runnable;
}
