package app.ads;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public RunnableClickListener(Runnable runnable) {
        runnable2 = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismissed first so the dialog is gone before the runnable shows the ad.
        dialogInterface.dismiss();
        runnable2.run();
    }

    public final Runnable runnable2;
}
