/*
 * Attaches itself to the input in the constructor. After every edit it asks the validator for an
 * error code and a warning code, then updates the layout's message and enables or disables the
 * positive button.
 */
package app.jalteza;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.syraria.views.WarnableTextInputLayout;

import app.validation.TextValidator;

/**
 * Validates a dialog's input while it is typed: an error shows under the field and disables the
 * positive button, a warning shows and leaves it enabled.
 */
public final class InputValidationWatcher implements TextWatcher {
    public final Activity activity;
    public final EditText input;
    public final WarnableTextInputLayout layout;
    public final View positiveButton;
    public final TextValidator validator;

    public InputValidationWatcher(Activity activity, EditText input, WarnableTextInputLayout layout, View positiveButton, TextValidator validator) {
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        this.positiveButton = positiveButton;
        this.validator = validator;
        // Building the watcher is enough to attach it; building a second one on the same input
        // makes each edit validate twice.
        input.addTextChangedListener(this);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        // Both codes are string resource ids, with 0 meaning none.
        int error = validator.error(text);
        int warning = validator.warning(text);
        // An error wins over a warning: when both codes are set, only the error is shown.
        if (error != 0) {
            layout.setError(activity.getString(error));
        } else if (warning != 0) {
            layout.setWarning(warning);
        } else {
            layout.clearErrorState();
        }
        // The button follows the error alone, so it stays enabled while only a warning is shown.
        positiveButton.setEnabled(error == 0);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int before, int count, int after) {
    }
}
