/*
 * Text input layout that shows either an error or a warning in the same error slot, switching text
 * style only when the kind of message changes.
 */
package org.syraria.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public class WarnableTextInputLayout extends TextInputLayout
{
    /**
     * True while the warning style is active; setError and setWarning flip it when they change the
     * style.
     */
    public boolean warningShown;

    public WarnableTextInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.warningShown = false;
    }

    @Override
    public void setError(final CharSequence error) {
        if (this.warningShown) {
            this.setErrorEnabled(true);
            this.setErrorTextAppearance(R.style.error_inputTextLayout);
            this.warningShown = false;
        }
        super.setError(error);
    }

    public void setWarning(final int id) {
        if (!this.warningShown) {
            // Clears any current error and disables it before re-enabling it with the warning
            // style.
            this.clearErrorState();
            this.setErrorEnabled(true);
            this.setErrorTextAppearance(R.style.warning_inputTextLayout);
            this.warningShown = true;
        }
        super.setError(this.getContext().getString(id));
    }

    public final void clearErrorState() {
        super.setError(null);
        this.setErrorEnabled(false);
    }
}
