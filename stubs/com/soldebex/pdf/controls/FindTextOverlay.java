// Stand-in for the PDF SDK's find-text bar (outside SDK UI library): search text, direction and result page.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.widget.LinearLayout;

public class FindTextOverlay extends LinearLayout {
    /** The text searched for; null when no search runs. */
    public String searchText;
    /** True to search forward. */
    public boolean searchForward;
    /** The search listener of the tab. */
    public Object searchListener;
    /** True when the host handles the search. */
    public boolean hostSearch;
    public int resultPage = -1;
    public int searches;

    public FindTextOverlay(Context context) {
        super(context);
    }

    /** Shows the result on the page, or -1 for none. */
    public void showResult(int page) {
        resultPage = page;
    }

    /** Starts the search. */
    public void startSearch() {
        searches++;
    }
}
