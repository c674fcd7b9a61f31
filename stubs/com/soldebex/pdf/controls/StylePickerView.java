// Stand-in for the PDF SDK's style picker view (outside SDK UI library): holds its click target.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.widget.LinearLayout;

public class StylePickerView extends LinearLayout {
    /** Told when the picker wants its style dialog. */
    public interface Listener {
    }

    public Listener listener;

    public StylePickerView(Context context) {
        super(context);
    }
}
