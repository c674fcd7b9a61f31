package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.v_2;

public final class ItemLongClickDelegate implements AdapterView.OnItemLongClickListener {

    private final v_2 target;

    public ItemLongClickDelegate(v_2 target) {
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Same forwarding as ItemLongClickForwarder; the target's result tells AdapterView whether
        // the long click was consumed.
        return target.e(adapterView, view, position, id);
    }
}
