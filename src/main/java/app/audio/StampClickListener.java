/*
 * Handles a tap in the rubber-stamp list by taking the RubberStampItem at that position from
 * panel.items and passing it on to panel.stampListener. An item with no content is reported by
 * name alone. Any other item is reported with an Obj that RubberStamps.create builds from the
 * item's createObject result.
 */
package app.audio;

import app.saf.RubberStampItem;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.sdf.Obj;

import app.saf.RubberStamps;
import app.widget.RecyclerAdapter;

public final class StampClickListener implements RecyclerAdapter.StampSelectListener {
    public final StampPanel panel;

    public StampClickListener(StampPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemSelected(RecyclerView recyclerView, View view, int position) {
        // Does nothing when there is no listener, no item array, or the position is beyond its
        // end.
        if (panel.stampListener != null && panel.items != null && panel.items.length > position) {
            RubberStampItem item = panel.items[position];
            String name = item.name;
            if (item.content == null) {
                panel.stampListener.onRubberStampSelected(name);
            } else {
                // The tapped view's context is used to build the custom stamp.
                Context context = view.getContext();
                Obj customStamp = RubberStamps.create(context, panel.items[position].createObject(context));
                panel.stampListener.onRubberStampSelected(name, customStamp);
            }
        }
    }
}
