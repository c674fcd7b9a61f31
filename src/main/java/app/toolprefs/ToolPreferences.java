package app.toolprefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.annotation.Prefs;
import app.saf.AnnotStyle;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;

/** Keys and defaults of the saved tool styles. */
public final class ToolPreferences {
    private static final ToolPreferences INSTANCE = new ToolPreferences();

    public static ToolPreferences getInstance() {
        return INSTANCE;
    }

    /** Key of the saved colour of an annotation type. */
    public String colorKey(int annotType, String presetName) {
        return "annotation_property_" + annotType + "_color" + presetName;
    }

    /** Key of the saved opacity of an annotation type. */
    public String opacityKey(int annotType, String presetName) {
        return "annotation_property_" + annotType + "_opacity" + presetName;
    }

    public String thicknessKey(int annotType, String presetName) {
        return "annotation_property_" + annotType + "_thickness" + presetName;
    }

    /** Key of the preset last selected for a button type. */
    public String getPrefKey(int buttonType, String presetName) {
        return "toolbar_preset_selected_" + buttonType + (presetName == null ? "" : presetName);
    }

    /** Highlights yellow, the other markups and shapes red. */
    public int defaultColor(int annotType, Context context) {
        return annotType == 8 ? 0xFFFFFF00 : 0xFFE44234;
    }

    /** Highlights are see-through; everything else is opaque. */
    public float defaultOpacity(int annotType, Context context) {
        return annotType == 8 ? 0.5f : 1.0f;
    }

    /** Theme attribute that may name a button type's preset colour list. */
    public int getPresetAttr(int buttonType) {
        return R.attr.pt_annotation_presets;
    }

    public int getDefaultResId(int buttonType) {
        return R.array.annotation_preset_colors;
    }

    /** The style saved by the tool, else the type's default colour, opacity and thickness. */
    public AnnotStyle getDefaultAnnotStyle(Context context, int annotType, String presetName) {
        SharedPreferences prefs = Tool.getToolPreferences(context);
        return new AnnotStyle(annotType,
                prefs.getInt(colorKey(annotType, presetName), defaultColor(annotType, context)),
                prefs.getFloat(opacityKey(annotType, presetName), defaultOpacity(annotType, context)),
                prefs.getFloat(thicknessKey(annotType, presetName), 1.0f));
    }

    /** The preset style stored at the index, else the index's colour from the preset list. */
    public AnnotStyle createAnnotStyle(int index, int annotType, Context context, String presetName) {
        AnnotStyle stored = AnnotStyle.fromStyleString(Prefs.getAnnotStyle(annotType, index, context, presetName));
        if (stored != null) {
            return stored;
        }
        AnnotStyle style = getDefaultAnnotStyle(context, annotType, presetName);
        int[] colors = context.getResources().getIntArray(getDefaultResId(annotType));
        if (index < colors.length) {
            style.strokeColor = colors[index];
        }
        return style;
    }

    /** Stores the style as the tool's colour, opacity and thickness. */
    public void saveStyle(Context context, AnnotStyle style, String presetName) {
        Tool.getToolPreferences(context).edit()
                .putInt(colorKey(style.annotType, presetName), style.strokeColor)
                .putFloat(opacityKey(style.annotType, presetName), style.opacity)
                .putFloat(thicknessKey(style.annotType, presetName), style.thickness)
                .apply();
    }
}
