/*
 * Resets either the font color or the background color of the font panel to automatic, chosen by
 * the background flag, then redraws that palette and swaps the sheets back.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The picker's "automatic" button: clears the chosen color and goes back to the bottom toolbar.
 */
public final class AutoColorClickListener implements View.OnClickListener {
    public final FontPanelController host;
    public final boolean background;

    public AutoColorClickListener(FontPanelController host, boolean background) {
        this.host = host;
        this.background = background;
    }

    /**
     * Only slot 1 is cleared. Slot 0 keeps the last palette column, so that swatch stays outlined
     * and the shades still follow it.
     */
    @Override
    public final void onClick(View view) {
        (background ? host.backColorSelection : host.fontColorSelection)[1] = -1;
        (background ? host.backColorAdapter : host.fontColorAdapter).notifyDataSetChanged();
        host.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        (background ? host.backColorSheet : host.fontColorSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
