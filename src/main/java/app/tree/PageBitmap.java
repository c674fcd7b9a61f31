package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a row tree: its item, parent, children and whether it is expanded. */
public final class PageBitmap<T> {
    public final T item;
    public PageBitmap<T> parent;
    public List<PageBitmap<T>> children = new ArrayList<>();
    public boolean expanded;

    public PageBitmap(T item) {
        this.item = item;
    }

    public void setChildren(List<PageBitmap<T>> children) {
        this.children = new ArrayList<>();
        for (PageBitmap<T> child : children) {
            addChild(child);
        }
    }

    public void addChild(PageBitmap<T> child) {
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
