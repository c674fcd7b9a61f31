package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Writes 3 to every side, whatever the view or its position, so spacing is the same in every
 * column and row.
 */
public final class ColorGridSpacingDecoration extends RecyclerView.l_2 {
    @Override // androidx.recyclerview.widget.RecyclerView.l_2
    public final void f(Rect rect, View view, RecyclerView recyclerView) {
        rect.bottom = 3;
        rect.top = 3;
        rect.left = 3;
        rect.right = 3;
    }
}
