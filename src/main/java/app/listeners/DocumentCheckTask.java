package app.listeners;

import app.annotation.Analytics;

import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.e0_2;

import java.util.concurrent.Callable;

public final class DocumentCheckTask implements Callable {
    public final e0_2 readerControl;

    public DocumentCheckTask(e0_2 readerControl) {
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
            readerControl.K0.cancelRendering();
            readerControl.K0.acquireDocReadLock();
            // Set only after acquireDocReadLock returns normally, so releaseDocReadLock in finally runs only then.
            locked = true;
            com.soldebex.pdf.PageIterator iterator = readerControl.M0.getPageIterator();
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
                readerControl.K0.releaseDocReadLock();
            }
        }

        return hasUserCrop;
    }
}
