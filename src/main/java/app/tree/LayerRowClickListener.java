package app.tree;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.layer.Layer;
import app.layer.LayerController;

/**
 * Row click. It acts like tapping the checkbox, but only while the box would be shown and enabled.
 */
public final class LayerRowClickListener implements View.OnClickListener {
    public final LayerTreeAdapter adapter;
    public final int position;
    public final TreeNode node;
    public final RecyclerView.ViewHolder holder;

    public LayerRowClickListener(LayerTreeAdapter adapter, int position, TreeNode node, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // position is captured at bind time and may be stale, so it is checked against the current rows.
        if (position < adapter.nodes.size() && position >= 0) {
            LayerTreeAdapter.OnLayerClickListener listener = adapter.listener;
            if (listener != null) {
                LayerController controller = (LayerController) listener;
                CheckBox checkBox = ((LayerItemBinder.LayerViewHolder) this.holder).checkBox;
                Layer layer = ((LayerItem) this.node.item).layer;
                // Only unlocked layers with a checkable state toggle on a row click.
                if (!layer.locked && layer.checked != null && checkBox.isEnabled()) {
                    // The box is toggled before onCheckChanged, so the listener sees the new
                    // state.
                    checkBox.toggle();
                    controller.onCheckChanged(this.node, this.holder);
                }
            }
        }
    }
}
