// Stand-in for the PDF SDK's list control (outside SDK UI library): remembers the tapped and long-pressed rows.
package com.soldebex.pdf.controls;

import android.view.View;
import android.widget.AdapterView;

public class ListControl {
    public int clicked = -1;
    public int longClicked = -1;

    public static void onItemClick(ListControl target, AdapterView<?> parent, View view, int position, long id) {
        target.clicked = position;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        longClicked = position;
        return true;
    }
}
