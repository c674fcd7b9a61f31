// Stand-in for the PDF SDK's page slider (outside SDK UI library): a seek bar over the pages.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.widget.SeekBar;

public class ThumbnailSlider extends SeekBar {
    public ThumbnailSlider(Context context) {
        super(context);
    }
}
