package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Reverses ColorPickerToggleListener: the bottom toolbar sheet expands and the font color sheet
 * collapses.
 */
public final class SheetSwitchClickListener implements View.OnClickListener {
    public final FontPanelController host;

    public SheetSwitchClickListener(FontPanelController host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        host.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        host.fontColorSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
