// Stand-in for the PDF SDK's find-text bar (outside SDK UI library): search text, direction and result page.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.widget.LinearLayout;

public class FindTextOverlay extends LinearLayout {
    /** The text searched for; null when no search runs. */
    public String u;
    /** True to search forward. */
    public boolean x;
    /** The search listener of the tab. */
    public Object r;
    /** True when the host handles the search. */
    public boolean A;
    public int resultPage = -1;
    public int searches;

    public FindTextOverlay(Context context) {
        super(context);
    }

    /** Shows the result on the page, or -1 for none. */
    public void s(int page) {
        resultPage = page;
    }

    /** Starts the search. */
    public void t() {
        searches++;
    }
}
