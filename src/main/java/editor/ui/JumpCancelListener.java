package editor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.sollerix.EditODTDocumentActivity;
import app.helper.PermissionHelper;

/**
 * Handles the cancel button of the jump-to-page dialog by hiding the keyboard that belongs to its
 * number field. The dialog itself closes through AlertDialog's normal button handling.
 */
public final class JumpCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    public final JumpTarget target;

    public JumpCancelListener(EditODTDocumentActivity editODTDocumentActivity, EditText input, JumpPageCallback target) {
        this.activity = editODTDocumentActivity;
        this.input = input;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Uses the input field's window token so the keyboard raised for this dialog is the one
        // that gets hidden.
        PermissionHelper.hideKeyboard(activity, input.getWindowToken());
    }

}
