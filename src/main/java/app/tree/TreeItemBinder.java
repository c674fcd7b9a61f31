/*
 * Base for per-layout row binders: getLayoutId names the view type a binder serves,
 * createViewHolder wraps an inflated row, and bindView fills that row from a tree node and may
 * throw PDFNetException.
 */
package app.tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.common.PDFNetException;

/** Makes and fills the rows of one layout. */
public abstract class TreeItemBinder {
    public abstract int getLayoutId();

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView);

    public abstract void bindView(int position, RecyclerView.ViewHolder holder, TreeNode node) throws PDFNetException;

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
