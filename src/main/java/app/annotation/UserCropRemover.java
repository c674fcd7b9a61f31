/*
 * Removes the TRN_UserCrop entry from each page's dictionary in a PDF document, packaged as an
 * RxJava Action so it can run as a completable task. The whole pass runs while the document is
 * held by doc.lock(), and pages are visited in order through the document's page iterator.
 */
package app.annotation;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.PageIterator;
import com.soldebex.sdf.Obj;

import io.reactivex.rxjava3.functions.Action;

public final class UserCropRemover implements Action {
    public final PDFDoc fileDoc;

    public UserCropRemover(PDFDoc doc) {
        fileDoc = doc;
    }


    @Override
    public final void run() throws Exception {
        PDFDoc doc = fileDoc;
        boolean locked = false;
        // A null document makes run do nothing.
        if (doc != null) {
            try {
                doc.lock();
                // This is set only after lock() returns, so the finally block calls unlockQuietly
                // only when that call succeeded.
                locked = true;
                PageIterator pageItr = doc.getPageIterator();
                while (pageItr.hasNext()) {
                    Page page = pageItr.next();
                    // Errors on a single page are swallowed, so the remaining pages are still
                    // processed.
                    try {
                        Obj pageObj = page.getSDFObj();
                        // Checked first, so erase runs only on pages that carry the key.
                        if (pageObj.findObj("TRN_UserCrop") != null) {
                            pageObj.erase("TRN_UserCrop");
                        }
                    } catch (com.soldebex.common.PDFNetException ignored) {
                    }
                }
            } catch (com.soldebex.common.PDFNetException e) {
                // Failures outside the per-page block, such as in locking or iterating, are
                // reported under the USER_CROP tag instead of being rethrown.
                ExceptionReporter.sendException("USER_CROP", e);
            } finally {
                if (locked) {
                    FileUtils.unlockQuietly(doc);
                }
            }
        }
    }
}
