// Stand-in for the PDF SDK's annotation style dialog (outside SDK UI library): holds the style being edited.
package com.soldebex.pdf.controls;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import app.saf.AnnotStyle;

public class AnnotStyleDialogFragment extends DialogFragment {
    public static final String TAG = "AnnotStyleDialogFragment";

    public AnnotStyle style = new AnnotStyle();
    public AnnotStyleView.e_2 presetListener;
    /** Set once the style was saved by w1. */
    public boolean saved;

    /** Opens the style dialog of a style picker. */
    public static void r1(AnnotStyleDialogFragment dialog) {
        dialog.saved = false;
    }

    /** The style being edited. */
    public AnnotStyle W() {
        return style;
    }

    /** The edited style, as handed to preset bindings. */
    public AnnotStyle s1() {
        return style;
    }

    /** Saves the edited style. */
    public void w1() {
        saved = true;
    }

    /** Replaces the edited style. */
    public void x1(AnnotStyle style) {
        this.style = style;
    }

    public Context c0() {
        return getContext();
    }
}
