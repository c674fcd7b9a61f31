/*
 * Turns outline tree nodes into rows. The holder looks up the row's child views, and bindView
 * writes the BookmarkItem title and sets the arrow from the node's children and expanded flag. The
 * adapter uses this binder for rows whose view type equals its layout id.
 */
package app.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;

/** Fills outline rows: the title, and the arrow of rows with children. */
public final class BookmarkItemBinder extends TreeItemBinder {
    /**
     * Child views are looked up once for each inflated row and reused on every later bind.
     */
    public static final class BookmarkViewHolder extends TreeItemBinder.BaseViewHolder {
        public final ImageView arrowView;
        public final CheckBox checkBox;
        public final ImageView iconView;
        public final View actionView;
        public final TextView nameView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.tree_view_arrow);
            checkBox = itemView.findViewById(R.id.tree_view_selected);
            iconView = itemView.findViewById(R.id.tree_view_icon);
            actionView = itemView.findViewById(R.id.tree_view_action);
            nameView = itemView.findViewById(R.id.tree_view_name);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_outline_tree_view_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new BookmarkViewHolder(itemView);
    }

    @Override
    public void bindView(int position, RecyclerView.ViewHolder holder, TreeNode node) {
        // Both casts assume this binder only gets holders it created and nodes whose item is a
        // BookmarkItem; anything else throws ClassCastException.
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
        viewHolder.nameView.setText(((BookmarkItem) node.item).title);
        // INVISIBLE keeps the arrow's space, so leaf titles line up with their siblings. A node
        // whose only child is an unloaded placeholder is not a leaf, so it still shows an arrow.
        viewHolder.arrowView.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.arrowView.setRotation(node.expanded ? 180 : 90);
    }
}
