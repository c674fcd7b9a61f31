package app.ui2;

import org.caldavan.LibreOfficeMainActivity;

/**
 * The activity a dialog is shown in.
 */
public final class LibreOfficeDialogHost {
    public final LibreOfficeMainActivity activity;

    public LibreOfficeDialogHost(LibreOfficeMainActivity activity) {
        this.activity = activity;
    }
}
