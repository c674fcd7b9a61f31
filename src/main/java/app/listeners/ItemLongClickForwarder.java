package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.v_2;

/**
 * The long click is consumed only if v_2.e returns true, as AdapterView requires.
 */
public final class ItemLongClickForwarder implements AdapterView.OnItemLongClickListener {

    private final v_2 target;

    public ItemLongClickForwarder(v_2 target) {
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return this.target.e(adapterView, view, position, id);
    }
}
