/*
 * Shows a PDF's bookmark outline as a flat RecyclerView list of TreeNodes. buildTree reads one
 * level of child bookmarks under the view's document read lock. It recurses into open bookmarks
 * unless collapseAll is set, and gives the others one placeholder child, which loadChildren later
 * swaps for a subtree built by buildTree. dropItem applies a finished drag: under the document
 * lock it unlinks the moved bookmark and relinks it next to a neighbouring row, using the
 * pendingNode, pendingPosition and pendingExpand state kept by the base adapter. Binding sets each
 * row's indent, click routing, binder output and selection, theme and font-style visuals.
 */
package app.tree;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.annotation.Analytics;
import app.annotation.BookmarkUtils;
import app.annotation.FileUtils;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.OutlineDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Item casts throughout assume every node holds a BookmarkItem, whatever T is; the flat nodes
 * list, binders and density come from the base adapter.
 */
public final class BookmarkTreeAdapter<T extends TreeItem> extends TreeViewAdapter<T> {

    /**
     * Row clicks cast this to OutlineDialog, so only an OutlineDialog works here; while it is
     * null, clicks do nothing.
     */
    public OnBookmarkClickListener listener;

    /**
     * Colours for icon, arrow, text and background; while null, binding leaves those colours as
     * the binders set them.
     */
    public OutlineDialog.RowTheme theme;

    /**
     * When true, rows show a check box and hide the action view; it starts false.
     */
    public boolean selectionMode;

    public BookmarkTreeAdapter(ArrayList<TreeNode<T>> nodes, List<TreeItemBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        super(nodes, binders, pdfViewCtrl, density);
        selectionMode = false;
    }

    /**
     * Returns one TreeNode per child of the given bookmark, in the order
     * BookmarkUtils.getBookmarks yields them from the first child; a null view gives an empty
     * list. Example: with collapseAll true only this one level is built, and every row that has
     * children gets a placeholder instead.
     */
    public static ArrayList buildTree(PDFViewCtrl pdfViewCtrl, Bookmark bookmark, boolean collapseAll) {
        boolean locked = false;
        ArrayList arrayList = new ArrayList();
        if (pdfViewCtrl != null) {
            try {
                // releaseDocReadLock runs only after this call has returned. The locked flag records that, so a
                // failure inside acquireDocReadLock returns without calling releaseDocReadLock.
                pdfViewCtrl.acquireDocReadLock();
                locked = true;
                for (Bookmark child : BookmarkUtils.getBookmarks(pdfViewCtrl.getDoc(), bookmark.getFirstChild())) {
                    TreeNode node = new TreeNode(new BookmarkItem(pdfViewCtrl.getDoc(), child));
                    if (child.hasChildren()) {
                        // A bookmark marked open in the document is built out and expanded now,
                        // unless collapseAll is set; a closed one stays collapsed with a
                        // placeholder.
                        if (child.isOpen() && !collapseAll) {
                            node.setChildren(buildTree(pdfViewCtrl, child, collapseAll));
                            node.expand();
                        } else {
                            // placeholder child, replaced by the real children when the node is loaded
                            node.addChild(new TreeNode(new BookmarkItem(null, null)));
                        }
                    }
                    arrayList.add(node);
                }
            } catch (Exception unused) {
                // If an Exception follows acquireDocReadLock, control falls through to releaseDocReadLock and the nodes built so
                // far are returned.
                if (!locked) {
                    return arrayList;
                }
            } catch (Throwable th) {
                // Errors that are not Exceptions still reach releaseDocReadLock before they are rethrown.
                if (locked) {
                    pdfViewCtrl.releaseDocReadLock();
                }
                throw th;
            }
            // Reached after a normal loop, and after a caught Exception once the lock is held, so
            // the lock is released once on both paths.
            pdfViewCtrl.releaseDocReadLock();
        }
        return arrayList;
    }

    @Override
    public void dropItem(int i) {
        boolean isFirstChild;
        if (i >= nodes.size()) {
            i = nodes.size() - 1;
        }
        TreeNode<T> draggedNode = pendingNode;
        if (draggedNode != null) {
            T draggedItem = draggedNode.item;
            // Row 0, or a row that is its parent's first child, counts as a first-child drop.
            if (i == 0) {
                isFirstChild = true;
            } else {
                TreeNode target = nodes.get(i);
                TreeNode parent = target.parent;
                List siblings;
                isFirstChild = parent != null && (siblings = parent.children) != null && siblings.size() > 0 && parent.children.get(0) == target;
            }
            // A bookmark dropped as first child goes before the next one, otherwise after the previous one.
            if (isFirstChild && nodes.size() > i) {
                // Example: a drop at i = 0 relinks the moved bookmark just before the one on row
                // 1; at the last row the position falls back to i itself.
                int nextPosition = i + 1;
                if (nextPosition >= nodes.size()) {
                    nextPosition = i;
                }
                BookmarkItem nextItem = (BookmarkItem) nodes.get(nextPosition).item;
                BookmarkItem movedItem = (BookmarkItem) draggedItem;
                PDFDoc doc = movedItem.doc;
                if (doc != null && movedItem.bookmark != null && nextItem.bookmark != null) {
                    boolean locked = false;
                    try {
                        // The unlock in finally runs only if this call returned, so a failed lock()
                        // skips it.
                        doc.lock();
                        locked = true;
                        // unlink detaches the bookmark from its old siblings before it is
                        // reattached beside the neighbour.
                        movedItem.bookmark.unlink();
                        nextItem.bookmark.addPrev(movedItem.bookmark);
                    } catch (PDFNetException e) {
                        // A failed relink is only logged; the expansion and row refresh below
                        // still run.
                        Analytics.getInstance().logException(e);
                    } finally {
                        if (locked) {
                            FileUtils.unlockQuietly(movedItem.doc);
                        }
                    }
                }
            } else {
                // Otherwise the moved bookmark is placed right after the bookmark on row i - 1.
                BookmarkItem previousItem = (BookmarkItem) nodes.get(i - 1).item;
                BookmarkItem movedItem = (BookmarkItem) draggedItem;
                PDFDoc doc = movedItem.doc;
                if (doc != null && movedItem.bookmark != null && previousItem.bookmark != null) {
                    boolean locked = false;
                    try {
                        doc.lock();
                        locked = true;
                        movedItem.bookmark.unlink();
                        previousItem.bookmark.addNext(movedItem.bookmark);
                    } catch (PDFNetException e) {
                        Analytics.getInstance().logException(e);
                    } finally {
                        if (locked) {
                            FileUtils.unlockQuietly(movedItem.doc);
                        }
                    }
                }
            }
        }
        // A drop that asked for expansion opens the node at i and inserts its child rows right
        // after it; insertChildren returns how many rows were added, which sizes the notification.
        if (pendingExpand) {
            TreeNode expandedNode = nodes.get(i);
            expandedNode.expand();
            int childIndex = nodes.indexOf(expandedNode) + 1;
            notifyItemRangeInserted(childIndex, insertChildren(childIndex, expandedNode));
        }
        pendingExpand = false;
        // Refreshes every row between the old and new positions plus one row on either side,
        // clamped to the list. Example: moving from row 2 to row 5 in a list of 10 gives start 1
        // and end 6, so rows 1 to 5 are rebound.
        int previousPosition = pendingPosition;
        if (i > previousPosition) {
            int end = i + 1;
            int start = previousPosition - 1;
            if (start < 0) {
                start = 0;
            }
            if (end >= nodes.size()) {
                end = nodes.size();
            }
            notifyItemRangeChanged(start, end - start);
        } else {
            int end = previousPosition + 1;
            int start = i - 1;
            if (start < 0) {
                start = 0;
            }
            if (end >= nodes.size()) {
                end = nodes.size();
            }
            notifyItemRangeChanged(start, end - start);
        }
        pendingPosition = -1;
    }

    @Override
    public void detachChild(TreeNode<T> child, TreeNode<T> parent) {
        parent.children.remove(child);
        int parentIndex = indexOf(parent);
        List<TreeNode<T>> list = parent.children;
        if (list == null || list.isEmpty()) {
            if (parent.expanded) {
                parent.expanded = false;
            }
            BookmarkItem item = (BookmarkItem) parent.item;
            item.expanded = false;
            item.refresh();
        }
        notifyItemChanged(parentIndex);
        child.parent = null;
    }

    /**
     * Linear search of the rows currently in the list, so a bookmark inside a collapsed branch
     * yields null; bookmark must not be null because equals is called on it.
     */
    public TreeNode<T> findNode(Bookmark bookmark) {
        for (TreeNode<T> node : nodes) {
            if (bookmark.equals(((BookmarkItem) node.item).bookmark)) {
                return node;
            }
        }
        return null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        return nodes.get(i).item.getLayoutId();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i, List<Object> list) {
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
    public void applyIndent(RecyclerView.ViewHolder holder, int i) {
        if (!(holder instanceof BookmarkItemBinder.BookmarkViewHolder)) {
            return;
        }
        float indentStep = density * 16.0f + 0.5f;
        View view = ((BookmarkItemBinder.BookmarkViewHolder) holder).arrowView;
        ViewGroup.MarginLayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        marginLayoutParams.setMargins((int) (nodes.get(i).depth() * indentStep), 3, 3, 3);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Rebuilds a node's children only while its first child is titled "PLACEHOLDER", so a node
     * that is already loaded keeps its subtree; node.children must not be null.
     */
    public static void loadChildren(PDFViewCtrl pdfViewCtrl, TreeNode<BookmarkItem> node, boolean collapseAll) {
        List<TreeNode<BookmarkItem>> children = node.children;
        if (children.size() > 0 && children.get(0).item.title.equals("PLACEHOLDER")) {
            node.setChildren(buildTree(pdfViewCtrl, node.item.bookmark, collapseAll));
        }
    }

    @Override
    public void loadNode(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean collapseAll) {
        // Unchecked cast: the node must hold a BookmarkItem.
        loadChildren(pdfViewCtrl, (TreeNode) node, collapseAll);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int i) {
        // Order matters: indent, click routing, then the binders, then the overrides below, so
        // selection, theme and style settings are applied after anything the binders set.
        applyIndent(holder, i);
        final TreeNode node = nodes.get(i);
        final RecyclerView.ViewHolder clickedHolder = holder;
        // The handler uses the position i captured at bind time and checks it against the current
        // list size before calling the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (i >= nodes.size() || i < 0) {
                    return;
                }
                OnBookmarkClickListener onBookmarkClickListener = BookmarkTreeAdapter.this.listener;
                if (onBookmarkClickListener != null) {
                    ((OutlineDialog) onBookmarkClickListener).onBookmarkClick(node, clickedHolder);
                }
            }
        });
        // Every binder whose layout id matches the row's item binds it; a PDFNetException is
        // printed and binding continues.
        for (TreeItemBinder binder : binders) {
            if (binder.getLayoutId() == nodes.get(i).item.getLayoutId()) {
                try {
                    binder.bindView(i, holder, nodes.get(i));
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }
        }
        if (holder instanceof BookmarkItemBinder.BookmarkViewHolder) {
            TreeNode current = nodes.get(i);
            // In selection mode the icon shows only while editableCount is 0.
            if (selectionMode) {
                ((BookmarkItemBinder.BookmarkViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).iconView.setVisibility(editableCount == 0 ? View.VISIBLE : View.INVISIBLE);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).actionView.setVisibility(View.GONE);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).checkBox.setChecked(((BookmarkItem) current.item).checked);
            } else {
                ((BookmarkItemBinder.BookmarkViewHolder) holder).checkBox.setVisibility(View.GONE);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).iconView.setVisibility(View.INVISIBLE);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).actionView.setVisibility(View.VISIBLE);
            }
            // The arrow is only hidden here, never shown; otherwise its visibility stays as bound.
            if (hideArrows) {
                ((BookmarkItemBinder.BookmarkViewHolder) holder).arrowView.setVisibility(View.INVISIBLE);
            }
            OutlineDialog.RowTheme currentTheme = this.theme;
            if (currentTheme != null) {
                ((BookmarkItemBinder.BookmarkViewHolder) holder).iconView.setColorFilter(currentTheme.iconColor);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).arrowView.setColorFilter(this.theme.arrowColor);
                ((BookmarkItemBinder.BookmarkViewHolder) holder).nameView.setTextColor(this.theme.textColor);
                // Checked rows use the theme's checked background, all others the plain
                // background.
                int backgroundColor = ((BookmarkItem) current.item).checked ? this.theme.checkedBackground : this.theme.background;
                holder.itemView.setBackgroundColor(backgroundColor);
            }
            TextView textView = ((BookmarkItemBinder.BookmarkViewHolder) holder).nameView;
            int style = ((BookmarkItem) current.item).style;
            // Style 0 resets to normal, 1 is italic, 2 bold and 3 bold italic; other values keep
            // the current typeface. Each is derived from the view's current typeface, so a
            // recycled row's earlier style is replaced.
            if (style != 0) {
                if (style == 1) {
                    textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.ITALIC));
                } else if (style == 2) {
                    textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
                } else if (style == 3) {
                    textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD_ITALIC));
                }
            } else {
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
            }
        }
    }

    /**
     * Declares no methods; clicks reach the listener through its OutlineDialog cast.
     */
    public interface OnBookmarkClickListener {
    }
}
