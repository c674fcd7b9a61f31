package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.soldebex.pdf.controls.v_2;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {

    private final v_2 target;

    public ItemClickForwarder(v_2 target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks go through static v_2.a with the target first; unlike long clicks, nothing is
        // returned.
        v_2.a(target, adapterView, view, position, id);
    }
}
