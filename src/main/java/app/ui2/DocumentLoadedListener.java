/*
 * Records the page count reported by the PDF viewer into the cached recent-document entry and
 * writes that entry back to the cache.
 */
package app.ui2;

import android.util.Log;

import app.recent.RecentDocument;

import com.soldebex.pdf.PDFViewCtrl;

import org.caldavan.PdfViewerActivity;

public final class DocumentLoadedListener implements PDFViewCtrl.ConversionListener {
    public final PdfViewerActivity activity;

    public DocumentLoadedListener(PdfViewerActivity pdfViewerActivity) {
        this.activity = pdfViewerActivity;
    }

    @Override // com.soldebex.pdf.PDFViewCtrl.ConversionListener
    public final void onConversionStatus(PDFViewCtrl.RenderStatus status, int pageCount) {
        Log.d("onDocumentLoaded", "page_loaded: " + pageCount);
        // A zero count leaves the stored count untouched, and nothing is saved when no document is
        // cached.
        if (pageCount != 0) {
            RecentDocument current = RecentDocument.cachedInstance;
            if (current != null) {
                current.count = pageCount;
                RecentDocument.addToCache(activity, current);
            }
        }
    }
}
