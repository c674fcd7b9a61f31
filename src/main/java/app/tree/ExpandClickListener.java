/*
 * Toggles a layer node when its arrow is clicked. A collapsed node gets its child rows inserted
 * right after its own row. An expanded node is collapsed through the controller and its rows
 * removed. Both notifications are sized by the counts that insertChildren or removeChildren
 * return. The arrow's rotation is then set from node.expanded as it stands after the change.
 */
package app.tree;

import android.view.View;

import app.layer.LayerController;

public final class ExpandClickListener implements View.OnClickListener {
    public final LayerItemBinder binder;
    public final TreeNode node;
    public final LayerItemBinder.LayerViewHolder holder;

    public ExpandClickListener(LayerItemBinder binder, TreeNode node, int position, LayerItemBinder.LayerViewHolder holder) {
        this.binder = binder;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        LayerItemBinder.LayerTreeListener treeListener = binder.listener;
        TreeNode clicked = node;
        LayerController controller = (LayerController) treeListener;
        int start = controller.adapter.nodes.indexOf(clicked) + 1;
        if (!clicked.expanded) {
            LayerTreeAdapter adapter = controller.adapter;
            adapter.notifyItemRangeInserted(start, adapter.insertChildren(start, clicked));
        } else {
            controller.onCollapse(clicked);
            // With no controller items left, editableCount drops to 0 and the whole list is
            // rebound.
            if (controller.items.isEmpty()) {
                controller.adapter.editableCount = controller.items.size();
                controller.adapter.notifyDataSetChanged();
            }
            LayerTreeAdapter adapter = controller.adapter;
            adapter.notifyItemRangeRemoved(start, adapter.removeChildren(clicked, true));
        }
        holder.arrowView.setRotation(node.expanded ? 180 : 90);
    }
}
