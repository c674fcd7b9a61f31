package app.ui2;

import android.view.View;

/**
 * Reverses ColorPickerToggleListener: the bottom toolbar sheet gets 3 and the font color sheet
 * gets 4.
 */
public final class SheetSwitchClickListener implements View.OnClickListener {
    public final FontPanelController host;

    public SheetSwitchClickListener(FontPanelController host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        host.bottomToolbarSheet.setState(3);
        host.fontColorSheet.setState(4);
    }
}
