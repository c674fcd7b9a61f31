/*
 * Locks the activity's navigation drawer closed at that drawer view's own gravity, and refuses any
 * view whose gravity resolves to neither left nor right.
 */
package app.ui2;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.caldavan.LibreOfficeMainActivity;

public final class LockDrawerClosedRunnable implements Runnable {
    public final LibreOfficeMainActivity activity;

    public LockDrawerClosedRunnable(LibreOfficeMainActivity libreOfficeMainActivity) {
        this.activity = libreOfficeMainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DrawerLayout drawerLayout = activity.drawerLayout;
        View drawerView = activity.drawerView;
        // Relative gravity is resolved with the layout direction first, so START in a
        // right-to-left layout counts as RIGHT and passes, while a drawer with TOP gravity throws.
        if ((Gravity.getAbsoluteGravity(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity, drawerView.getLayoutDirection()) & (Gravity.LEFT | Gravity.RIGHT)) == 0) {
            throw new IllegalArgumentException("View " + drawerView + " is not a drawer with appropriate layout_gravity");
        }
        // Lock the drawer at this view's gravity closed
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity);
    }
}
