/*
 * Reads and writes app settings in one SharedPreferences file reached through getPrefs, which
 * every accessor here calls first. Getters supply a default when a key is absent. Setters write
 * through an editor with apply, so the new value is visible in memory at once while the disk write
 * happens in the background. Annotation preset styles use keys built from the annotation type, an
 * index and an optional preset name, and reading and writing build them the same way. A stored
 * counter decides whether the copy-annotation teaching hint is shown.
 */
package app.annotation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.audio.IntegerMapper;
import app.log.SpecialEffectsUtils;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;

public final class Prefs {
    static {
        // forces initialization of the PageViewMode enum
        PDFViewCtrl.PageViewMode defaultPageViewMode = PDFViewCtrl.PageViewMode.FIT_PAGE;
    }

    public final static String zero = String.valueOf(0);  //constant
    /**
     * Integer value of the ink-creation tool mode, read once when the class is loaded.
     */
    public final static int inkToolMode = ToolManager.ToolMode.INK_CREATE.getValue();
    /**
     * The space inside this prefix is part of every stored style key, so changing it would leave
     * styles saved earlier unreachable.
     */
    public static final String KEY_PRESET_ANNOT_STYLE = "pref_preset_ annot_style_";
    public static final String KEY_COPY_ANNOT_TEACH_SHOWN_COUNT = "copy_annot_teach_shown_count";

    public static boolean isNavigationBarShown(FragmentActivity context) {
        SharedPreferences prefs = Prefs.getPrefs(context);
        return prefs.getBoolean("pref_new_ui_show_navigation_bar", true);
    }

    public static boolean isStatusBarShown(FragmentActivity context) {
        SharedPreferences prefs = Prefs.getPrefs(context);
        return prefs.getBoolean("pref_new_ui_show_status_bar", false);
    }

    public static String getViewMode(FragmentActivity context) {
        SharedPreferences prefs = Prefs.getPrefs(context);
        return prefs.getString("pref_viewmode", "continuous");
    }

    public static void setViewMode(FragmentActivity context, String mode) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_viewmode", mode);
        editor.apply();
    }

    public static void setAnnotStyle(int annotType, int index, Context context, String presetName, String annotStyle) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // For example, annotType 14 and index 3 give "pref_preset_ annot_style_14_3".
        String key = KEY_PRESET_ANNOT_STYLE + annotType + "_" + index;
        // A non-empty presetName derives a further key from it, so a named preset's style is stored
        // apart from the plain one.
        key = (presetName != null && !presetName.isEmpty()) ? SpecialEffectsUtils.buildTriple(key, "_", presetName).toString() :
                key;
        editor.putString(key, annotStyle);
        editor.apply();
    }

    /**
     * Must build the key exactly as setAnnotStyle does, or the saved style is not found; returns
     * null when nothing was stored under the key.
     */
    public static String getAnnotStyle(int annotType, int index, Context context, String presetName) {
        SharedPreferences prefs = getPrefs(context);
        String key = KEY_PRESET_ANNOT_STYLE + annotType + "_" + index;
        key = (presetName != null && !presetName.isEmpty()) ? SpecialEffectsUtils.buildTriple(key, "_", presetName).toString() :
                key;
        return prefs.getString(key, null);
    }

    /**
     * Always resolves through the application context; in the first branch the file is named after
     * the package, so package a.b opens the file a.b_preferences with MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs;
        Context appContext = context.getApplicationContext();
        if (FileUtils.isNullOrEmpty(null)) {
            prefs = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        } else {
            prefs = appContext.getSharedPreferences(appContext.getPackageName() + null, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean isMultipleTabsEnabled(FragmentActivity context) {
        SharedPreferences settings = getPrefs(context);
        return settings.getBoolean("pref_multiple_tabs", true);
    }

    public static int getColorMode(Context context) {
        SharedPreferences settings = getPrefs(context);
        return settings.getInt("pref_color_mode", 1);
    }

    public static void setColorMode(int colorMode, FragmentActivity context) {
        SharedPreferences settings = getPrefs(context);
        // Compared before the write, because once the new mode is applied getColorMode would
        // return it and the result would always be false.
        boolean changed = colorMode != getColorMode(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pref_color_mode", colorMode);
        editor.apply();
        // Only a real change reaches ExceptionReporter.getInstance(); setting the mode already
        // stored skips it.
        if (changed) {
            ExceptionReporter.getInstance();
        }
    }

    public static int getCustomBackgroundColor(Context context) {
        SharedPreferences settings = getPrefs(context);
        // Returns -1 when no custom background color has been stored.
        return settings.getInt("pref_color_mode_custom_bgcolor", -1);
    }

    public static boolean isFullScreenMode(Context context) {
        SharedPreferences settings = getPrefs(context);
        return settings.getBoolean("pref_full_screen_mode", true);
    }

    public static boolean shouldShowCopyAnnotTeach(Context context) {

        SharedPreferences settings = getPrefs(context);
        int count = settings.getInt(Prefs.KEY_COPY_ANNOT_TEACH_SHOWN_COUNT, 0);   //todo isn't clean (e.g. race condit) distinct/sync
        // Stored counts 0 through 3 pass and are incremented, so the hint shows at most four
        // times: a stored 3 is written as 4 and returns true, and every later call sees 4 and
        // returns false.
        if (count > 3) {
            return false;
        }

        SharedPreferences.Editor editor = Prefs.getPrefs(context).edit();
        editor.putInt(Prefs.KEY_COPY_ANNOT_TEACH_SHOWN_COUNT, count + 1);
        editor.apply();
        return true;
    }

}
