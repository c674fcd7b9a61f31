/*
 * Runnable that fetches the view control from the owner's viewRef and renders the owner's pending
 * pages only when the control still exists, is not paused and is not flinging.
 */
package com.soldebex.pdf;

public final class ViewCtrlUpdateTask implements Runnable {
    public PDFViewCtrl.ConversionProgress owner;

    public ViewCtrlUpdateTask(PDFViewCtrl.ConversionProgress conversionProgress) {
        owner = conversionProgress;
    }

    @Override
    public final void run() {
        PDFViewCtrl pdfViewCtrl = owner.viewRef.get();
        if (pdfViewCtrl == null) {
            return;
        }

        if (!pdfViewCtrl.pageState.paused && !pdfViewCtrl.flinging4) {
            owner.renderPendingPages();
        }
    }
}
