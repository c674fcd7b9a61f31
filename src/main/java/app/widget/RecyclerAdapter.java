package app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerAdapter {
    /** Told which row of a list was tapped. */
    public interface StampSelectListener {
        void onItemSelected(RecyclerView recyclerView, View view, int position);
    }
}
