package app.tree;

import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.tools.R;

/** An outline row. A null bookmark makes the placeholder of children not loaded yet. */
public final class BookmarkItem implements TreeItem {
    public final PDFDoc doc;
    public final Bookmark bookmark;
    public String title;
    public boolean expanded;
    public boolean checked;
    /** 0 plain, 1 italic, 2 bold, 3 bold italic. */
    public int style;

    public BookmarkItem(PDFDoc doc, Bookmark bookmark) {
        this.doc = doc;
        this.bookmark = bookmark;
        refresh();
    }

    /** Re-reads title, open state and style from the bookmark. */
    public void refresh() {
        if (bookmark == null) {
            title = "PLACEHOLDER";
            return;
        }
        try {
            title = bookmark.getTitle();
            expanded = bookmark.isOpen();
            style = bookmark.getFlags() & 3;
        } catch (Exception e) {
            title = "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_outline_tree_view_list_item;
    }
}
