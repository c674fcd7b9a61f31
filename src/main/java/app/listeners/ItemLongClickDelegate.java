/*
 * Forwards AdapterView long clicks to a ListControl's onItemLongClick with all four arguments
 * unchanged and returns its result, which tells AdapterView whether the long click was consumed.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.ListControl;

public final class ItemLongClickDelegate implements AdapterView.OnItemLongClickListener {

    private final ListControl target;

    public ItemLongClickDelegate(ListControl target) {
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return target.onItemLongClick(adapterView, view, position, id);
    }
}
