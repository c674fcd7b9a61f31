package app.listeners;

import android.content.DialogInterface;

import com.soldebex.pdf.controls.DocumentTabFragment;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final DocumentTabFragment fragment;

    public CancelDialogClickListener(DocumentTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A dialogCloseState of 9 is kept; any other value becomes 5 before the dialog closes.
        if (this.fragment.dialogCloseState != 9) {
            this.fragment.dialogCloseState = 5;
        }
        dialog.dismiss();

    }

}
