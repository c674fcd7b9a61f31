/*
 * Positive-button handler for the save dialog that reports each click as an onSave call on the
 * listener it was built with; the dialog and button arguments go unused.
 */
package org.sollerix;

import android.content.DialogInterface;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener
{
    public final DialogHelper.SaveDecisionListener listener;

    public ConfirmDialogClickListener(DialogHelper.SaveDecisionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onSave();
    }
}
