package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.ListControl;

/**
 * The long click is consumed only if ListControl.onItemLongClick returns true, as AdapterView requires.
 */
public final class ItemLongClickForwarder implements AdapterView.OnItemLongClickListener {

    private final ListControl target;

    public ItemLongClickForwarder(ListControl target) {
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return this.target.onItemLongClick(adapterView, view, position, id);
    }
}
