// Stand-in for the PDF SDK's colour spinner owner (outside SDK UI library): swatch colours and their labels.
package com.soldebex.pdf.controls;

import android.content.Context;

import com.soldebex.pdf.tools.R;

public class ColorSpinnerHost {
    public static int[] colors = {0xFFE44234, 0xFF4E7DE9, 0xFF57C84F, 0xFFFFC000};
    public static int[] colorNames = {R.string.color_red, R.string.color_blue, R.string.color_green, R.string.color_yellow};

    public final Context context;

    public ColorSpinnerHost(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
