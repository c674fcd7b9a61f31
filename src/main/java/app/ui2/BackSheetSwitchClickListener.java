package app.ui2;

import android.view.View;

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
        host.bottomToolbarSheet.setState(3);
        host.backColorSheet.setState(4);
    }
}
