/*
 * Forwards each click to the toolbar as the clicked view's id, so one listener can serve several
 * buttons and onButtonClick picks the action.
 */
package app.listeners;

import android.view.View;

import com.soldebex.pdf.controls.EditToolbar;

public final class EditToolbarClickListener implements View.OnClickListener {
    public final EditToolbar toolbar;

    public EditToolbarClickListener(EditToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        this.toolbar.onButtonClick(view.getId());
    }
}
