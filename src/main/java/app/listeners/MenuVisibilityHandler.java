package app.listeners;

import androidx.appcompat.app.ActionBar;

import com.soldebex.pdf.controls.DocumentTabFragment;
import com.soldebex.pdf.controls.ViewerFragment;

public final class MenuVisibilityHandler implements ActionBar.OnMenuVisibilityListener {

    private final ViewerFragment viewer;

    public MenuVisibilityHandler(ViewerFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onMenuVisibilityChanged(boolean isVisible) {
        // Both branches share one guard: nothing happens while viewer.keepBars is set or isInOwnMode() is true. A
        // hidden menu calls hideBarsLater and a shown menu calls cancelHidingBars.
        if (!isVisible) {
            DocumentTabFragment fragment = viewer.currentTab();
            boolean inOwnMode = fragment != null && fragment.isInOwnMode();
            if (!viewer.keepBars && !inOwnMode) {
                viewer.hideBarsLater();
            }
        } else {
            DocumentTabFragment fragment = viewer.currentTab();
            boolean inOwnMode = fragment != null && fragment.isInOwnMode();
            if (!viewer.keepBars && !inOwnMode) {
                viewer.cancelHidingBars();
            }
        }

    }

}
