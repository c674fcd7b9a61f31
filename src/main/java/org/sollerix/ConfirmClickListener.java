/*
 * Positive-button handler for the simple dialog: each click becomes one onSave call on the stored
 * listener, with the dialog and button index ignored.
 */
package org.sollerix;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    public final DialogHelper.SaveDecisionListener listener;

    public ConfirmClickListener(DialogHelper.SaveDecisionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onSave();
    }
}
