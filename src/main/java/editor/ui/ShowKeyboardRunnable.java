/*
 * When run, focuses the given field and forces the soft keyboard up through the activity's input
 * method manager. Any exception is printed, not thrown.
 */
package editor.ui;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.sollerix.EditODTDocumentActivity;

public final class ShowKeyboardRunnable implements Runnable {
    public final EditText input;
    public final Activity activity;
    public ShowKeyboardRunnable(EditText input, Activity activity) {
        this.input = input;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Focus comes first so the keyboard attaches to this field.
            input.requestFocus();
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles, so a keyboard that is already showing gets hidden.
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
                // dialog listeners do with hideKeyboard.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
