package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Colours picked against a background.
 */
public final class ColorHelper {

    /**
     * White on a dark background, black on a light one, so text stays readable on it.
     */
    public static int colorFromOpposite(int background, Context context) {
        return ColorUtils.calculateLuminance(background) < 0.5 ? Color.WHITE : Color.BLACK;
    }
}
