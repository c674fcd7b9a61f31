/*
 * Expands the bottom toolbar sheet and collapses the background color sheet, and leaves the search
 * toolbar's visibility as it is.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Reverses BackColorPickerToggleListener: back to the bottom toolbar.
 */
public final class BackSheetSwitchClickListener implements View.OnClickListener {
    public final FontPanelController host;

    public BackSheetSwitchClickListener(FontPanelController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        host.backColorSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
