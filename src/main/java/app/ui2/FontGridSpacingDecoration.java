/*
 * Item decoration for the font color shade grid that pads each cell by 3 pixels on all four sides.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FontGridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.bottom = 3;
        rect.top = 3;
        rect.left = 3;
        rect.right = 3;
    }
}
