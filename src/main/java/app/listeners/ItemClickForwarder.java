package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.ListControl;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {

    private final ListControl target;

    public ItemClickForwarder(ListControl target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks go through static ListControl.onItemClick with the target first; unlike long clicks, nothing is
        // returned.
        ListControl.onItemClick(target, adapterView, view, position, id);
    }
}
