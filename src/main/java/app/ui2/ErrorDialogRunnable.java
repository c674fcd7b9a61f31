/*
 * Shows an error alert with the given message on the dialog host's activity, with a single neutral
 * OK button handled by ErrorDialogOkListener.
 */
package app.ui2;

import android.app.AlertDialog;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.caldavan.LibreOfficeMainActivity;

public final class ErrorDialogRunnable implements Runnable {
    public final LibreOfficeDialogHost holder;
    public final String message;

    public ErrorDialogRunnable(LibreOfficeDialogHost holder, String message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void run() {
        // The activity is read from the holder when the runnable runs, not when it is constructed.
        LibreOfficeMainActivity activity = holder.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.error);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.alert_ok, new ErrorDialogOkListener(activity));
        builder.create().show();
    }
}
