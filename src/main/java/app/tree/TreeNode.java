package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a row tree: its item, parent, children and whether it is expanded. */
public final class TreeNode<T> {
    public final T item;
    public TreeNode<T> parent;
    public List<TreeNode<T>> children = new ArrayList<>();
    public boolean expanded;

    public TreeNode(T item) {
        this.item = item;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = new ArrayList<>();
        for (TreeNode<T> child : children) {
            addChild(child);
        }
    }

    public void addChild(TreeNode<T> child) {
        child.parent = this;
        children.add(child);
    }

    public void expand() {
        expanded = true;
    }

    /** 0 for a top-level node. */
    public int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }
}
