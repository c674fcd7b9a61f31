/*
 * Observer that stores each page change into the cached recent-document entry and saves that
 * entry, and does nothing when no document is cached.
 */
package app.ui2;

import app.recent.RecentDocument;
import app.saf.PageUpdate;

import org.caldavan.PdfViewerActivity;

public final class PageChangeObserver implements androidx.lifecycle.Observer<Object> {
    public final PdfViewerActivity activity;

    public PageChangeObserver(PdfViewerActivity pdfViewerActivity) {
        this.activity = pdfViewerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any value that is not a PageUpdate throws ClassCastException here.
        int page = ((PageUpdate) obj).page;
        RecentDocument current = RecentDocument.cachedInstance;
        if (current != null) {
            current.page = page;
            RecentDocument.addToCache(activity, current);
        }
    }
}
