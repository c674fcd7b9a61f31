/*
 * Handles OK in the jump-to-page dialog. It hides the keyboard, parses the typed number, and posts
 * a GotoPageRunnable to the activity's UI thread. Input that does not parse ends the handler
 * without jumping.
 */
package editor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.sollerix.EditODTDocumentActivity;
import app.helper.PermissionHelper;

public final class JumpConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText pageInput;
    public final JumpTarget jumpTarget;

    public JumpConfirmListener(EditODTDocumentActivity editODTDocumentActivity, EditText input, JumpPageCallback callback) {
        this.activity = editODTDocumentActivity;
        this.pageInput = input;
        this.jumpTarget = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionHelper.hideKeyboard(activity, pageInput.getWindowToken());
        // Trimming lets input like " 12 " parse.
        String inputString = pageInput.getText().toString().trim();
        int page;
        try {
            // Empty text, non-digits or values beyond int range throw NumberFormatException, which
            // is caught below. Signed input such as "-3" parses and is passed on.
            page = Integer.parseInt(inputString);
        } catch (Exception e) {
            e.printStackTrace();

            PermissionHelper.hideKeyboard(activity, pageInput.getWindowToken());
            return;
        }
        // The cast always succeeds, because the constructor only accepts a JumpPageCallback.
        JumpPageCallback callback = (JumpPageCallback) jumpTarget;
        // For input "12" this posts GotoPageRunnable with page 12, so the web page receives
        // gotoPage('page_12').
        callback.activity.runOnUiThread(new GotoPageRunnable(callback, page - 1 + 1));
    }

}
