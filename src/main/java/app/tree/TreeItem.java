package app.tree;

/** The content of a tree row; its layout id is also its view type. */
public interface TreeItem {
    int getLayoutId();
}
