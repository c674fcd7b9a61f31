package app.preset;

import android.content.Context;

import app.saf.AnnotStyle;
import app.toolprefs.ToolPreferences;

import java.util.ArrayList;

/** One preset of a toolbar button: its styles (one, or several for a composite tool). */
public final class PresetItem {
    public ArrayList<AnnotStyle> styles;
    public boolean selected;

    /** Loads the style stored for the annotation type and preset index, or its default. */
    public void populate(int annotType, int index, Context context, String presetName) {
        styles = new ArrayList<>();
        styles.add(ToolPreferences.getInstance().createAnnotStyle(index, annotType, context, presetName));
    }
}
