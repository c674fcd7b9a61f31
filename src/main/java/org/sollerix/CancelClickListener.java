/*
 * Dialog button handler that turns any click on the button it is attached to into one onCancel
 * call on the stored listener, ignoring which dialog and button fired it.
 */
package org.sollerix;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
    public final DialogHelper.SaveDecisionListener listener;

    public CancelClickListener(DialogHelper.SaveDecisionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
