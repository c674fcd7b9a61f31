package app.listeners;

import android.content.DialogInterface;

import com.soldebex.pdf.controls.e0_2;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final e0_2 fragment;

    public CancelDialogClickListener(e0_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A V0 of 9 is kept; any other value becomes 5 before the dialog closes.
        if (this.fragment.V0 != 9) {
            this.fragment.V0 = 5;
        }
        dialog.dismiss();

    }

}
