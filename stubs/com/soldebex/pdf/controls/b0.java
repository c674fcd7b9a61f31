// Stand-in for the PDF SDK's outline dialog (outside SDK UI library): jumps to the page of a tapped bookmark.
package com.soldebex.pdf.controls;

import androidx.recyclerview.widget.RecyclerView;

import app.tree.BookmarkItem;
import app.tree.BookmarkTreeAdapter;
import app.tree.TreeNode;

import com.soldebex.pdf.PDFViewCtrl;

public class b0 implements BookmarkTreeAdapter.OnBookmarkClickListener {
    /** Row colours: text c, arrow d, icon f, checked g and plain h background. */
    public static class d {
        public int c;
        public int d;
        public int f;
        public int g;
        public int h;
    }

    public final PDFViewCtrl pdfViewCtrl;

    public b0(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    /** Shows the bookmark's page. */
    public void u1(TreeNode node, RecyclerView.ViewHolder holder) {
        try {
            pdfViewCtrl.turnPage(0, ((BookmarkItem) node.item).bookmark.getPageNumber(), false);
        } catch (Exception ignored) {
        }
    }
}
