/*
 * Runs one document write as an RxJava Single source: subscribe holds the PDF's read lock while
 * DocumentWriter.write produces a String from the stored mode, context, path and title. It then
 * emits that String, or logs the failure to Analytics and emits it as an error.
 */
package app.annotation;

import android.content.Context;
import android.net.Uri;

import com.soldebex.pdf.PDFDoc;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class DocumentCopyTask implements SingleOnSubscribe<String> {

    public final PDFDoc doc;
    public final int mode;
    public final Context context;
    public final String path;
    public final Uri uri;
    public final String title;

    /**
     * The activity is stored as the Context, and uri is fixed to null, so write receives a null
     * Uri from every task built by this constructor.
     */
    public DocumentCopyTask(int mode, androidx.fragment.app.FragmentActivity activity, PDFDoc doc, String path, String title) {
        this.doc = doc;
        this.mode = mode;
        this.context = activity;
        this.path = path;
        this.uri = null;
        this.title = title;
    }

    @Override
    public final void subscribe(SingleEmitter<String> sink) throws Exception {
        // unlockRead() runs only if lockRead() returned normally. Exceptions are reported to the
        // sink instead of being thrown to the caller.
        boolean lock = false;
        try {
            doc.lockRead();
            lock = true;
            sink.onSuccess(DocumentWriter.write(this.mode, context, uri, doc, path, title));
        } catch (Exception e) {
            Analytics.getInstance().logException(e);
            sink.onError(e);
        } finally {
            if (lock) {
                doc.unlockRead();
            }
        }
    }
}
