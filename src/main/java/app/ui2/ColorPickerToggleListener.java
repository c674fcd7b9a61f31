/*
 * Click handler that swaps the font panel's sheets: the bottom toolbar sheet collapses, the font
 * color sheet expands, and the search toolbar is hidden.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class ColorPickerToggleListener implements View.OnClickListener {
    public final FontPanelController host;

    public ColorPickerToggleListener(FontPanelController host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both sheet fields are read from the host at click time, so they must be assigned before
        // any click arrives.
        host.bottomToolbarSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        host.fontColorSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // GONE, not INVISIBLE, so the search toolbar also stops taking layout space.
        host.activity.findViewById(R.id.search_toolbar).setVisibility(View.GONE);
    }
}
