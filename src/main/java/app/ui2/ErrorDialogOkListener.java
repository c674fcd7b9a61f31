package app.ui2;

import android.content.DialogInterface;

import org.caldavan.LibreOfficeMainActivity;

/**
 * OK on the error dialog: the document can't be shown, so the viewer closes.
 */
public final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    public final LibreOfficeMainActivity activity;

    public ErrorDialogOkListener(LibreOfficeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
