package app.listeners;

import app.annotation.Analytics;

import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.DocumentTabFragment;

import java.util.concurrent.Callable;

public final class DocumentCheckTask implements Callable {
    public final DocumentTabFragment readerControl;

    public DocumentCheckTask(DocumentTabFragment viewerctrl) {
        this.readerControl = viewerctrl;
    }

    /**
     * True as soon as one page's c() differs from its b(5); false when none differ or on an
     * exception.
     */
    @Override
    public final Object call() throws Exception {
        boolean op = false;
        boolean locked = false;
        try {
            readerControl.pdfViewCtrl.cancelRendering();
            readerControl.pdfViewCtrl.acquireDocReadLock();
            // Set only after j0 returns normally, so o0 in finally runs only then.
            locked = true;
            com.soldebex.pdf.PageIterator iterator = readerControl.pdfDoc.getPageIterator();
            op = false;
            // stops at the first page whose two boxes differ
            while (iterator.hasNext() && !op) {
                Page page = iterator.next();
                op = !page.getCropBox()
                        .equals(page.getBox(5));
            }
        } catch (Exception e) {
            Analytics.getInstance().sendException(e);
        } finally {
            if (locked) {
                readerControl.pdfViewCtrl.releaseDocReadLock();
            }
        }

        return op;
    }
}
