/*
 * Flips the activity's toolbar: it hides it through the static hideToolbar when toolbarHidden is
 * false, and otherwise calls showToolbar.
 */
package app.ui2;

import org.caldavan.LibreOfficeMainActivity;

public final class ToggleToolbarRunnable implements Runnable {
    public final LibreOfficeMainActivity activity;

    public ToggleToolbarRunnable(LibreOfficeMainActivity libreOfficeMainActivity) {
        this.activity = libreOfficeMainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!activity.toolbarHidden) {
            LibreOfficeMainActivity.hideToolbar(activity);
        } else {
            activity.showToolbar();
        }
    }
}
