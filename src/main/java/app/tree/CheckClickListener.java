/*
 * Forwards a click on a layer row's check box to the binder's listener, which must be a
 * LayerController, passing the node and holder captured when the row was bound.
 */
package app.tree;

import android.view.View;

import app.layer.LayerController;

public final class CheckClickListener implements View.OnClickListener {
    public final LayerItemBinder binder;
    public final TreeNode node;
    public final LayerItemBinder.LayerViewHolder holder;

    public CheckClickListener(LayerItemBinder binder, TreeNode node, LayerItemBinder.LayerViewHolder holder) {
        this.binder = binder;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ((LayerController) binder.listener).onCheckChanged(node, holder);
    }
}
