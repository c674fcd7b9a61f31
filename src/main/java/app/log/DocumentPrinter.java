/*
 * Drives a print adapter to write its whole document into one output, either a local file or a
 * document addressed by a SafFile URI, and reports how it went. print first derives a path from
 * the file, or else from the SafFile URI, and returns at once when both are null. It then asks the
 * adapter to lay out with the stored attributes and, once layout finishes, to write all pages to
 * the given descriptor. When layout or write fails or is cancelled, the descriptor is closed, the
 * output deleted and the listener given onFailure. On success the descriptor is closed and the
 * path goes on to the host.
 */
package app.log;

import app.saf.SafFile;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentAdapter.LayoutResultCallback;
import android.print.PrintDocumentAdapter.WriteResultCallback;
import android.print.PrintDocumentInfo;
import android.provider.DocumentsContract;

import app.annotation.Analytics;
import app.annotation.FileUtils;
import app.annotation.PrintHost;
import app.annotation.PrintHost.PrintResultHandler;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class DocumentPrinter {

    /**
     * Passed as the new attributes of the single layout request that print makes; fixed at
     * construction.
     */
    public final PrintAttributes attributes;

    /**
     * Read again inside each callback, so setting or clearing it after print is called still takes
     * effect; null means outcomes go unreported, and a non-null value must be a PrintResultHandler
     * or the casts throw ClassCastException.
     */
    public PrintCallback listener;

    public DocumentPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Has no members; each callback casts it to PrintResultHandler to reach onFailure and host.
     */
    public interface PrintCallback {
    }

    /**
     * print never opens the descriptor; it only passes it to the adapter for writing and closes it
     * in the failure, cancellation and success callbacks of both layout and write.
     */
    public final void print(final PrintDocumentAdapter adapter, final File file, final SafFile safFile, final ParcelFileDescriptor descriptor) {
        final String path;

        // When both file and safFile are given, file wins, so a file at /x/a.pdf yields the path
        // "/x/a.pdf" whatever safFile holds.
        if (file != null) {
            path = file.getAbsolutePath();
        } else if (safFile != null) {
            path = safFile.uri.toString();
        } else {
            path = null;
        }
        // With neither target, nothing is laid out, no callback fires and the descriptor is left
        // open.
        if (path == null) {
            return;
        }

        // Declared with var so that the layout callbacks can call its clean-up methods too.
        final var writeCallback = new WriteResultCallback() {
            // Close errors are logged rather than rethrown, so the callbacks still go on to
            // deleteOutput and the listener.
            public final void closeDescriptor() {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        Analytics.logException(e);
                    }
                }
            }

            // The else branch may use safFile without a null check because print returns early
            // unless file or safFile is non-null; the boolean from file.delete is ignored.
            public final void deleteOutput() {
                if (file != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                } else {
                    // With no resolver nothing is deleted; errors from deleteDocument are
                    // reported, not rethrown.
                    ContentResolver resolver = FileUtils.getContentResolver(safFile.context);
                    if (resolver != null) {
                        try {
                            DocumentsContract.deleteDocument(resolver, safFile.uri);
                        } catch (Exception e) {
                            SpecialEffectsUtils.reportException(e);
                        }
                    }
                }
            }

            @Override
            public final void onWriteFailed(CharSequence error) {
                // Cleanup runs before the listener hears of the failure, so onFailure sees the
                // output already closed and removed.
                closeDescriptor();
                deleteOutput();
                super.onWriteFailed(error);

                final PrintCallback callback = DocumentPrinter.this.listener;
                if (callback != null) {
                    ((PrintResultHandler) callback).onFailure((error != null) ? error.toString() : null);
                }
            }

            @Override
            public final void onWriteCancelled() {
                closeDescriptor();
                deleteOutput();
                super.onWriteCancelled();

                final PrintCallback callback = DocumentPrinter.this.listener;
                if (callback != null) {
                    ((PrintResultHandler) callback).onFailure(null);
                }
            }

            @Override
            public final void onWriteFinished(final PageRange[] pages) {
                // Success keeps the output and never calls onFailure; the path only reaches
                // printListener when both listener and host.printListener are non-null.
                closeDescriptor();
                super.onWriteFinished(pages);

                final PrintCallback callback = DocumentPrinter.this.listener;
                if (callback != null) {
                    // hand the written path to the host's print listener
                    PrintHost.PrintListener printListener = ((PrintResultHandler) callback).host.printListener;
                    if (printListener != null) {
                        printListener.onPrinted(path);
                    }
                }
            }
        };

        final LayoutResultCallback layoutResultCallback = new LayoutResultCallback() {

            @Override
            public final void onLayoutFinished(final PrintDocumentInfo info, final boolean changed) {
                // Without a descriptor the adapter is not asked to write and the listener gets
                // onFailure with a null message; nothing is closed or deleted here.
                if (descriptor == null) {
                    final PrintCallback callback = DocumentPrinter.this.listener;
                    if (callback != null) {
                        ((PrintResultHandler) callback).onFailure(null);
                    }
                } else {
                    // The CancellationSignal is created inline and kept nowhere, so this write
                    // cannot be cancelled from this class.
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), writeCallback);
                }
            }

            @Override
            public final void onLayoutFailed(CharSequence error) {
                // Repeats the write-failure cleanup, since a layout failure means no write will
                // follow.
                writeCallback.closeDescriptor();
                writeCallback.deleteOutput();
                super.onLayoutFailed(error);
                final PrintCallback c;
                if ((c = DocumentPrinter.this.listener) != null) {
                    ((PrintResultHandler) c).onFailure((error != null) ? error.toString() : null);
                }
            }

            @Override
            public final void onLayoutCancelled() {
                writeCallback.closeDescriptor();
                writeCallback.deleteOutput();
                super.onLayoutCancelled();
                final PrintCallback c;
                if ((c = DocumentPrinter.this.listener) != null) {
                    ((PrintResultHandler) c).onFailure(null);
                }
            }
        };

        // Old attributes, cancellation signal and extras are all null; everything after this runs
        // from layoutResultCallback.
        adapter.onLayout(null, attributes, null, layoutResultCallback, null);
    }
}
