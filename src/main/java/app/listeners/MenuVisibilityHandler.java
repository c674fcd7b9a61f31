package app.listeners;

import androidx.appcompat.app.ActionBar;

import com.soldebex.pdf.controls.e0_2;
import com.soldebex.pdf.controls.h1_2;

public final class MenuVisibilityHandler implements ActionBar.OnMenuVisibilityListener {

    private final h1_2 viewer;

    public MenuVisibilityHandler(h1_2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onMenuVisibilityChanged(boolean isVisible) {
        // Both branches share one guard: nothing happens while viewer.y0 is set or O1() is true. A
        // hidden menu calls h2 and a shown menu calls z2.
        if (!isVisible) {
            e0_2 fragment = viewer.l1();
            boolean keepBars = fragment != null && fragment.O1();
            if (!viewer.y0 && !keepBars) {
                viewer.h2();
            }
        } else {
            e0_2 fragment = viewer.l1();
            boolean keepBars = fragment != null && fragment.O1();
            if (!viewer.y0 && !keepBars) {
                viewer.z2();
            }
        }

    }

}
