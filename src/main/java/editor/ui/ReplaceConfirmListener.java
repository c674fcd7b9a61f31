/*
 * Runs when the find-and-replace input dialog is confirmed. It hides the keyboard and reads the
 * find and replace texts and the option radio's state. It then calls replace on the callback, cast
 * to FindReplaceCallback.
 */
package editor.ui;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import base.BaseActivity;
import dialogs.InputDialog;
import org.sollerix.EditorHelper.FindReplace.FindReplaceCallback;
import app.helper.PermissionHelper;

public final class ReplaceConfirmListener implements InputDialog.OnConfirmListener {
    public final BaseActivity activity;
    public final EditText findField;
    public final EditText replaceField;
    public final RadioButton optionRadio;
    public final ReplaceAction callback;

    @Override
    public final void onConfirm() {
        // Copies each field into a local before use. Every field is final and set once by the
        // constructor.
        BaseActivity activity = this.activity;
        EditText findText = this.findField;
        EditText replaceText = this.replaceField;
        CompoundButton radioButton = this.optionRadio;
        ReplaceAction replaceCallback = this.callback;

        // The find field's token is used to hide the keyboard for the whole dialog window.
        PermissionHelper.hideKeyboard(activity, findText.getWindowToken());
        // Neither text is trimmed, so spaces are kept. Empty strings are passed through as they
        // are.
        String findFieldValue = findText.getText().toString();
        String replaceFieldValue = replaceText.getText().toString();
        // The radio state becomes the fourth argument to replace. The third argument is always
        // true.
        boolean isChecked = radioButton.isChecked();
        ((FindReplaceCallback) replaceCallback).replace(findFieldValue, replaceFieldValue, true, isChecked);
    }

    /**
     * Taking a FindReplaceCallback here ensures that the cast in onConfirm always succeeds.
     */
    public ReplaceConfirmListener(BaseActivity activity, EditText findText, EditText replaceText, RadioButton optionsRadio, FindReplaceCallback replaceAction) {
        this.activity = activity;
        this.findField = findText;
        this.replaceField = replaceText;
        this.optionRadio = optionsRadio;
        this.callback = replaceAction;
    }
}
