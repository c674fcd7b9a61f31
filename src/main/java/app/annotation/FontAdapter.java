/*
 * Spinner adapter over a list of font styles that starts out empty.
 */
package app.annotation;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.saf.FontStyle;

import java.util.ArrayList;
import java.util.List;

/** The font list of the free text style. */
public final class FontAdapter extends ArrayAdapter<FontStyle> {
    public List<FontStyle> fonts;

    public FontAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * fonts is the very list the ArrayAdapter displays, so changes to it show in the spinner after
     * notifyDataSetChanged.
     */
    private FontAdapter(Context context, List<FontStyle> fonts) {
        super(context, android.R.layout.simple_spinner_item, fonts);
        this.fonts = fonts;
    }
}
