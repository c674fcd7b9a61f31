/*
 * Forwards every click on this view to the editor activity's confirmExit, so this button and the
 * activity's own exit path behave alike.
 */
package editor.ui;

import android.view.View;

import org.sollerix.EditODTDocumentActivity;

public final class BackClickListener implements View.OnClickListener {

    public final EditODTDocumentActivity activity;

    @Override
    public final void onClick(View v) {
        // Calls confirmExit directly, with no dialog in between.
        activity.confirmExit();
    }

    public BackClickListener(EditODTDocumentActivity activity) {
        this.activity = activity;
    }
}
