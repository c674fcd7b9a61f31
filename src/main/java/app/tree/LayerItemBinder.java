/*
 * Binds LayerItem nodes into layer rows. The view holder looks up the arrow, lock, name, check box
 * and divider views once. bindView sets the name and the arrow rotation and visibility, and
 * attaches expand and check click listeners that report to the listener given at construction.
 */
package app.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.tools.R;

public final class LayerItemBinder extends TreeItemBinder {
    /**
     * The click listeners cast this to LayerController, so that is the type it must be.
     */
    public final LayerTreeListener listener;

    public LayerItemBinder(LayerTreeListener listener) {
        this.listener = listener;
    }

    public static final class LayerViewHolder extends TreeItemBinder.BaseViewHolder {
        public final ImageView arrowView;
        public final ImageView lockView;
        public final TextView nameView;
        public final CheckBox checkBox;
        public final View dividerView;

        public LayerViewHolder(View itemView) {
            super(itemView);
            this.arrowView = itemView.findViewById(R.id.tree_view_arrow);
            this.lockView = itemView.findViewById(R.id.tree_view_lock);
            this.nameView = itemView.findViewById(R.id.tree_view_name);
            this.checkBox = itemView.findViewById(R.id.tree_view_selected);
            this.dividerView = itemView.findViewById(R.id.pdf_layer_divider);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_layer_tree_view_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new LayerViewHolder(itemView);
    }

    @Override
    public void bindView(int position, RecyclerView.ViewHolder holder, TreeNode node) throws PDFNetException {
        LayerViewHolder layerViewHolder = (LayerViewHolder) holder;
        LayerItem layerItem = (LayerItem) node.item;
        // 180 degrees marks an expanded node, 90 a collapsed one.
        layerViewHolder.arrowView.setRotation(node.expanded ? 180 : 90);
        layerViewHolder.nameView.setText(layerItem.title);
        // Leaves hide the arrow and get no expand listener; parents get a fresh listener on every
        // bind.
        if (node.isLeaf()) {
            layerViewHolder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            layerViewHolder.arrowView.setVisibility(View.VISIBLE);
            layerViewHolder.arrowView.setOnClickListener(new ExpandClickListener(this, node, position, layerViewHolder));
        }
        layerViewHolder.checkBox.setOnClickListener(new CheckClickListener(this, node, layerViewHolder));
        // A null checked value leaves the box as it was; the item must wrap a non-null layer.
        Boolean checked = layerItem.layer.checked;
        if (checked != null) {
            layerViewHolder.checkBox.setChecked(checked);
        }
    }

    /**
     * Declares no methods; callers reach the controller through a cast.
     */
    public interface LayerTreeListener {
    }
}
