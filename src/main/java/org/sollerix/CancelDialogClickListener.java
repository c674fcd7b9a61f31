/*
 * Negative-button handler for the save dialog: every click, whatever dialog or button index
 * arrives, is passed on as a single onCancel call to the listener it was built with.
 */
package org.sollerix;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    public final DialogHelper.SaveDecisionListener listener;

    public CancelDialogClickListener(DialogHelper.SaveDecisionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
