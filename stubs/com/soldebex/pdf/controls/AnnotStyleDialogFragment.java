// Stand-in for the PDF SDK's annotation style dialog (outside SDK UI library): holds the style being edited.
package com.soldebex.pdf.controls;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import app.saf.AnnotStyle;

public class AnnotStyleDialogFragment extends DialogFragment {
    public static final String TAG = "AnnotStyleDialogFragment";

    public AnnotStyle style = new AnnotStyle();
    public AnnotStyleView.OnPresetSelectedListener presetListener;
    /** Set once the style was saved by saveStyle. */
    public boolean saved;

    /** Opens the style dialog of a style picker. */
    public static void open(AnnotStyleDialogFragment dialog) {
        dialog.saved = false;
    }

    /** The style being edited. */
    public AnnotStyle getStyle() {
        return style;
    }

    /** The edited style, as handed to preset bindings. */
    public AnnotStyle getEditedStyle() {
        return style;
    }

    /** Saves the edited style. */
    public void saveStyle() {
        saved = true;
    }

    /** Replaces the edited style. */
    public void setStyle(AnnotStyle style) {
        this.style = style;
    }

    public Context context() {
        return getContext();
    }
}
