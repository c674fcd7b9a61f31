// Stand-in for the PDF SDK's outline dialog (outside SDK UI library): jumps to the page of a tapped bookmark.
package com.soldebex.pdf.controls;

import androidx.recyclerview.widget.RecyclerView;

import app.tree.BookmarkItem;
import app.tree.BookmarkTreeAdapter;
import app.tree.TreeNode;

import com.soldebex.pdf.PDFViewCtrl;

public class OutlineDialog implements BookmarkTreeAdapter.OnBookmarkClickListener {
    /** Row colours: text, arrow, icon, and the background of checked and plain rows. */
    public static class RowTheme {
        public int textColor;
        public int arrowColor;
        public int iconColor;
        public int checkedBackground;
        public int background;
    }

    public final PDFViewCtrl pdfViewCtrl;

    public OutlineDialog(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    /** Shows the bookmark's page. */
    public void onBookmarkClick(TreeNode node, RecyclerView.ViewHolder holder) {
        try {
            pdfViewCtrl.turnPage(0, ((BookmarkItem) node.item).bookmark.getPageNumber(), false);
        } catch (Exception ignored) {
        }
    }
}
