/*
 * Shows a tree of document layers as flat rows. buildLayerList turns each child of a layer into a
 * TreeNode under the view's read lock. It recurses into, and expands, every layer that has
 * children, so the whole tree starts open. Binding indents each row by the layer's depth, sends
 * row clicks to LayerRowClickListener and runs every binder. It then sets the check box, lock
 * icon, enabled state, colours and divider from the layer and its parent. Dropping, detaching and
 * lazy loading do nothing here.
 */
package app.tree;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.widget.CompoundButtonCompat;
import app.layer.Layer;
import app.layer.LayerController;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

public final class LayerTreeAdapter<T extends TreeItem> extends TreeViewAdapter<T> {
    /**
     * Row clicks cast this to LayerController; while it is null, row clicks do nothing.
     */
    public OnLayerClickListener listener;
    /**
     * Must be set before rows bind, because binding reads its colours without a null check.
     */
    public LayerController.ColorPalette colorPalette;

    public LayerTreeAdapter(ArrayList<TreeNode<T>> nodes, List<TreeItemBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        super(nodes, binders, pdfViewCtrl, density);
    }

    /**
     * Returns one node per entry in layer.children, which must not be null, and builds the full
     * subtree of each. A caught Exception returns the nodes built so far.
     */
    public static ArrayList buildLayerList(PDFViewCtrl pdfViewCtrl, Layer layer) {
        boolean hasChildren;
        boolean locked = false;
        ArrayList arrayList = new ArrayList();
        try {
            // Same pattern as buildTree: releaseDocReadLock runs only once acquireDocReadLock has returned. Errors that are not
            // Exceptions are rethrown after it.
            pdfViewCtrl.acquireDocReadLock();
            locked = true;
            for (Layer child : layer.children) {
                LayerItem item = new LayerItem(child);
                TreeNode node = new TreeNode(item);
                ArrayList<Layer> grandChildren = child.children;
                if (grandChildren != null && grandChildren.size() > 0) {
                    hasChildren = true;
                } else {
                    hasChildren = false;
                }
                if (hasChildren) {
                    // Every nested layer is built and expanded now, so no placeholders are needed.
                    node.setChildren(buildLayerList(pdfViewCtrl, child));
                    node.expand();
                }
                arrayList.add(node);
            }
        } catch (Exception unused) {
            if (!locked) {
                return arrayList;
            }
        } catch (Throwable th) {
            if (locked) {
                pdfViewCtrl.releaseDocReadLock();
            }
            throw th;
        }
        pdfViewCtrl.releaseDocReadLock();
        return arrayList;
    }

    /**
     * Drops change nothing in layer lists.
     */
    @Override
    public void dropItem(int i) {
    }

    @Override
    public int getItemViewType(int i) {
        return nodes.get(i).item.getLayoutId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List<Object> list) {
        if (!list.isEmpty()) {
            Bundle bundle = (Bundle) list.get(0);
            for (String key : bundle.keySet()) {
                if (key.equals("IS_EXPAND") && this.listener != null) {
                    bundle.getBoolean(key);
                }
            }
        }
        // Payloads are passed unchanged to the base adapter.
        super.onBindViewHolder(holder, i, list);
    }

    @Override
    public void detachChild(TreeNode<T> child, TreeNode<T> parent) {
    }

    @Override
    public void loadNode(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean listUpdate) {

    }

    /**
     * Declares no methods; callers reach the controller through a cast.
     */
    public interface OnLayerClickListener {
    }

    @Override
    public void applyIndent(RecyclerView.ViewHolder holder, int i) {
        // Assumes a LayerViewHolder. Example: depth 2 at density 2.0 gives a left margin of (28 +
        // 50) * 2 = 156 px and a top of 14 px, keeping the right and bottom margins; the start
        // margin copies the left.
        View view = ((LayerItemBinder.LayerViewHolder) holder).arrowView;
        int depth = ((LayerItem) nodes.get(i).item).layer.depth;
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        marginLayoutParams.setMargins((int) (((depth * 14) + 50) * density), (int) (density * 7.0f), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);
        view.setLayoutParams(new RelativeLayout.LayoutParams(marginLayoutParams));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int i) {
        if (holder instanceof LayerItemBinder.LayerViewHolder) {
            CheckBox checkBox = ((LayerItemBinder.LayerViewHolder) holder).checkBox;
            ImageView arrowView = ((LayerItemBinder.LayerViewHolder) holder).arrowView;
            ImageView lockView = ((LayerItemBinder.LayerViewHolder) holder).lockView;
            TextView textView = ((LayerItemBinder.LayerViewHolder) holder).nameView;
            View dividerView = ((LayerItemBinder.LayerViewHolder) holder).dividerView;
            applyIndent(holder, i);
            TreeNode node = nodes.get(i);
            Layer layer = ((LayerItem) node.item).layer;
            // The position i is captured now; the click listener checks it against the current
            // list size.
            holder.itemView.setOnClickListener(new LayerRowClickListener(this, i, nodes.get(i), holder));
            // Unlike the bookmark adapter, every binder runs regardless of layout id.
            for (TreeItemBinder binder : binders) {
                try {
                    binder.bindView(i, holder, nodes.get(i));
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }
            // Locked layers, and layers with no checked value, hide the check box; only locked
            // ones show the lock icon.
            checkBox.setVisibility((layer.locked || layer.checked == null) ? View.GONE : View.VISIBLE);
            lockView.setVisibility(layer.locked ? View.VISIBLE : View.GONE);
            if (!layer.locked) {
                Boolean checked = layer.checked;
                if (checked != null) {
                    ((LayerItem) node.item).checked = checked;
                    checkBox.setChecked(((LayerItem) node.item).checked);
                }
            }
            // A layer is disabled while its parent is unchecked or disabled itself.
            Layer parent = layer.parent;
            boolean enabled = true;
            // A parent that is unchecked, or that was marked disabled when its own row was bound,
            // disables this row. A parent whose checked value is null only passes on its enabled
            // flag. layer.enabled, written below, is what child rows read in turn.
            if (parent != null && ((parent.checked != null && !parent.checked) || !layer.parent.enabled)) {
                enabled = false;
            }
            LayerController.ColorPalette palette = colorPalette;
            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(enabled ? palette.checkBoxColor : palette.disabledCheckBoxColor));
            checkBox.setEnabled(enabled);
            layer.enabled = enabled;
            LayerController.ColorPalette textPalette = colorPalette;
            textView.setTextColor(enabled ? textPalette.primaryTextColor : textPalette.secondaryTextColor);
            ArrayList<Layer> children = layer.children;
            // The divider shows only under layers that have children.
            dividerView.setVisibility((children != null && children.size() > 0) ? View.VISIBLE : View.GONE);
            LayerController.ColorPalette iconPalette = colorPalette;
            // Arrow and divider are tinted only when a palette is set.
            if (iconPalette != null) {
                arrowView.setColorFilter(iconPalette.iconColor);
                dividerView.setBackgroundColor(colorPalette.secondaryTextColor);
            }
        }
    }
}
