package editor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import org.sollerix.EditODTDocumentActivity.EditorDialogHost;
import org.sollerix.DocumentOpenRunnable;
import app.helper.PermissionHelper;

public final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    public final DialogTarget target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionHelper.hideKeyboard(activity, input.getWindowToken());
        // The password is trimmed, so surrounding spaces never reach the decryption.
        String word = input.getText().toString().trim();
        EditorDialogHost host = (EditorDialogHost) this.target;
        // A zero delay still defers the decryption to a later pass of this thread's looper, after the
        // click handler returns.
        new Handler().postDelayed(new DocumentOpenRunnable(host, word), 0L);
    }

    public PasswordConfirmListener(Activity activity, EditText input, EditorDialogHost target) {
        super();
        this.activity = activity;
        this.input = input;
        this.target = target;
    }
}
