package app.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

/** Shows a tree as a flat list: the rows are the visible nodes, children follow their expanded parent. */
public abstract class TreeViewAdapter<T extends TreeItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<TreeNode<T>> nodes;
    public final List<TreeItemBinder> binders;
    public final PDFViewCtrl pdfViewCtrl;
    public final float density;
    /** The node being dragged, its start row, and whether it was expanded when picked up. */
    public TreeNode<T> pendingNode;
    public boolean pendingExpand;
    public int pendingPosition = -1;
    public int editableCount;
    public boolean hideArrows;

    public TreeViewAdapter(ArrayList<TreeNode<T>> nodes, List<TreeItemBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        this.nodes = nodes;
        this.binders = binders;
        this.pdfViewCtrl = pdfViewCtrl;
        this.density = density;
    }

    public abstract void dropItem(int position);

    public abstract void detachChild(TreeNode<T> child, TreeNode<T> parent);

    public abstract void loadNode(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean collapseAll);

    public abstract void applyIndent(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeItemBinder binder : binders) {
            if (binder.getLayoutId() == viewType) {
                return binder.createViewHolder(view);
            }
        }
        throw new IllegalStateException("no binder for layout " + viewType);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public int indexOf(TreeNode<T> node) {
        return nodes.indexOf(node);
    }

    /** Expands the node and lists its visible descendants from the index on; returns how many rows were added. */
    public int insertChildren(int index, TreeNode<T> node) {
        loadNode(pdfViewCtrl, node, false);
        node.expand();
        int count = 0;
        for (TreeNode<T> child : node.children) {
            nodes.add(index + count, child);
            count++;
            if (child.expanded) {
                count += insertChildren(index + count, child);
            }
        }
        return count;
    }

    /** Removes the node's visible descendants from the rows, collapsing it if asked; returns how many were removed. */
    public int removeChildren(TreeNode<T> node, boolean collapse) {
        int count = 0;
        if (node.expanded) {
            for (TreeNode<T> child : node.children) {
                if (nodes.remove(child)) {
                    count++;
                    count += removeChildren(child, false);
                }
            }
        }
        if (collapse) {
            node.expanded = false;
        }
        return count;
    }
}
