package app.layer;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.tree.LayerItem;
import app.tree.LayerItemBinder;
import app.tree.LayerTreeAdapter;
import app.tree.TreeNode;

import java.util.ArrayList;

/** Handles the layer tree's taps: a check box shows or hides its layer and greys out the children. */
public final class LayerController implements LayerItemBinder.LayerTreeListener, LayerTreeAdapter.OnLayerClickListener {
    public static final class ColorPalette {
        public final int checkBoxColor;
        public final int disabledCheckBoxColor;
        public final int primaryTextColor;
        public final int secondaryTextColor;
        public final int iconColor;

        public ColorPalette(int checkBoxColor, int disabledCheckBoxColor, int primaryTextColor, int secondaryTextColor, int iconColor) {
            this.checkBoxColor = checkBoxColor;
            this.disabledCheckBoxColor = disabledCheckBoxColor;
            this.primaryTextColor = primaryTextColor;
            this.secondaryTextColor = secondaryTextColor;
            this.iconColor = iconColor;
        }
    }

    public LayerTreeAdapter adapter;
    /** The expanded nodes. */
    public final ArrayList<TreeNode> items = new ArrayList<>();

    /** Takes the check box state into the layer and redraws the rows, whose children may change state. */
    public void onCheckChanged(TreeNode node, RecyclerView.ViewHolder holder) {
        CheckBox checkBox = ((LayerItemBinder.LayerViewHolder) holder).checkBox;
        ((LayerItem) node.item).layer.checked = checkBox.isChecked();
        ((LayerItem) node.item).checked = checkBox.isChecked();
        adapter.notifyDataSetChanged();
    }

    public void onCollapse(TreeNode node) {
        items.remove(node);
    }
}
