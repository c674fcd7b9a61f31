/*
 * Handles the cancel button of the password dialog: it hides the keyboard tied to the password
 * field, then leaves through the host activity's confirmExit.
 */
package editor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.sollerix.EditODTDocumentActivity.EditorDialogHost;
import app.helper.PermissionHelper;

public final class PasswordCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    public final DialogTarget target;

    /**
     * Hides the keyboard, then calls confirmExit on the dialog host's activity; the typed input
     * is not read.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionHelper.hideKeyboard(activity, input.getWindowToken());
        ((EditorDialogHost) target).activity.confirmExit();
    }

    /**
     * The field is typed DialogTarget, but this constructor takes only an EditorDialogHost, so the
     * cast in onClick holds for every instance built here.
     */
    public PasswordCancelListener(Activity activity, EditText input, EditorDialogHost target) {
        super();
        this.activity = activity;
        this.input = input;
        this.target = target;
    }
}
