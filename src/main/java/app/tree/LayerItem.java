/*
 * Tree item wrapping one layer: its title is the layer name, or "PLACEHOLDER" for a null layer,
 * and it always uses the layer row layout.
 */
package app.tree;

import app.layer.Layer;

import com.soldebex.pdf.tools.R;

public final class LayerItem implements TreeItem {
    public boolean checked;
    public Layer layer;
    public String title;

    public LayerItem(Layer layer) {
        this.layer = layer;
        if (layer == null) {
            this.title = "PLACEHOLDER";
        } else {
            this.title = layer.name;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_layer_tree_view_list_item;
    }
}
