package app.ui2;

import android.view.View;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.caldavan.LibreOfficeMainActivity;

/**
 * Hides the toolbar only when nothing that depends on it is showing.
 */
public final class AutoHideToolbarRunnable implements Runnable {
    public final LibreOfficeMainActivity activity;

    public AutoHideToolbarRunnable(LibreOfficeMainActivity libreOfficeMainActivity) {
        this.activity = libreOfficeMainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both INVISIBLE and GONE count as not shown, and hiding happens only
        // when both views are not shown.
        if (activity.findViewById(R.id.toolbar_bottom).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.toolbar_color_picker).getVisibility() != View.VISIBLE) {
            LibreOfficeMainActivity.hideToolbar(activity);
        }
    }
}
