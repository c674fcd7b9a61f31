package app.ui2;

import app.recent.RecentDocument;
import app.saf.PageUpdate;

import org.caldavan.PdfViewerActivity;

/**
 * Stores each reported page on the current recent document. Every change triggers a save.
 */
public final class PageChangeObserver implements androidx.lifecycle.s {
    public final PdfViewerActivity activity;

    public PageChangeObserver(PdfViewerActivity pdfViewerActivity) {
        this.activity = pdfViewerActivity;
    }

    @Override // androidx.lifecycle.s
    public final void onChanged(Object obj) {
        int page = ((PageUpdate) obj).page;
        PdfViewerActivity activity = this.activity;
        RecentDocument current = RecentDocument.current;
        // With no current document, the page is dropped and nothing is saved.
        if (current != null) {
            current.currentPage = page;
            RecentDocument.save(activity, current);
        }
    }
}
