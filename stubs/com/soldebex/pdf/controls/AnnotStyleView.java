// Stand-in for the PDF SDK's annotation style view (outside SDK UI library): its font list and dismiss hook.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.widget.LinearLayout;

import app.annotation.FontAdapter;
import app.saf.AnnotStyle;
import app.saf.FontStyle;

import java.util.ArrayList;

public class AnnotStyleView extends LinearLayout {
    /** Told when the view asks its dialog to close. */
    public interface OnDismissListener {
        void onDialogDismiss();
    }

    /** Told which preset was picked. */
    public interface OnPresetSelectedListener {
        void onPresetSelected(int index);
    }

    public OnDismissListener dismissListener;
    public FontAdapter fontAdapter;
    public AnnotStyle style;
    public ArrayList<FontStyle> fonts = new ArrayList<>();
    public boolean fontShown;

    public AnnotStyleView(Context context) {
        super(context);
        fontAdapter = new FontAdapter(context);
    }

    /** The view itself as the holder of the current style. */
    public static AnnotStyleView getStyleHolder(AnnotStyleView view) {
        return view;
    }

    /** Shows the style's font in the font list. */
    public void showFont() {
        fontShown = true;
    }

    public static void setFonts(AnnotStyleView view, ArrayList<FontStyle> fonts) {
        view.fonts = fonts;
    }
}
