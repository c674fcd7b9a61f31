/*
 * Swaps the font panel from the bottom toolbar sheet to the background color sheet and hides the
 * activity's search toolbar view.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * ColorPickerToggleListener for the background color sheet.
 */
public final class BackColorPickerToggleListener implements View.OnClickListener {
    public final FontPanelController host;

    public BackColorPickerToggleListener(FontPanelController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        host.backColorSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // GONE, unlike INVISIBLE, also takes away the toolbar's layout space.
        host.activity.findViewById(R.id.search_toolbar).setVisibility(View.GONE);
    }
}
