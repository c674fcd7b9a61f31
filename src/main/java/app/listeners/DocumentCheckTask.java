package app.listeners;

import app.annotation.Analytics;

import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.DocumentTabFragment;

import java.util.concurrent.Callable;

public final class DocumentCheckTask implements Callable {
    public final DocumentTabFragment readerControl;

    public DocumentCheckTask(DocumentTabFragment readerControl) {
        this.readerControl = readerControl;
    }

    /**
     * True as soon as one page's getCropBox() differs from its user crop
     * (getBox(Page.e_user_crop)); false when none differ or on an
     * exception.
     */
    @Override
    public final Object call() throws Exception {
        boolean hasUserCrop = false;
        boolean locked = false;
        try {
            readerControl.pdfViewCtrl.cancelRendering();
            readerControl.pdfViewCtrl.acquireDocReadLock();
            // Set only after acquireDocReadLock returns normally, so releaseDocReadLock in finally runs only then.
            locked = true;
            com.soldebex.pdf.PageIterator iterator = readerControl.pdfDoc.getPageIterator();
            hasUserCrop = false;
            // stops at the first page whose two boxes differ
            while (iterator.hasNext() && !hasUserCrop) {
                Page page = iterator.next();
                hasUserCrop = !page.getCropBox()
                        .equals(page.getBox(Page.e_user_crop));
            }
        } catch (Exception e) {
            Analytics.getInstance().sendException(e);
        } finally {
            if (locked) {
                readerControl.pdfViewCtrl.releaseDocReadLock();
            }
        }

        return hasUserCrop;
    }
}
