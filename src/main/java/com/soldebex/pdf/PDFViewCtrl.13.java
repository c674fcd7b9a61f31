package com.soldebex.pdf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.OverScroller;
import android.widget.Toast;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import com.soldebex.pdf.controls.PageProgressDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    public static final String TAG = PDFViewCtrl.class.getName();
    public CopyOnWriteArrayList<ConversionListener> conversionListeners;
    public boolean docDownloading;
    public CopyOnWriteArrayList<LayoutListener> layoutListeners;
    public ArrayList<RegionListener> regionListeners;
    public ArrayList<ViewListener> viewListeners;
    public ActionCompletedListener actionCompletedListener;
    public ToolManager toolManager;
    public boolean dragInProgress;
    public boolean multiTouchActive;
    public float zoomPivotX;
    public FilterStream customFilter;
    public float zoomPivotY;
    public ExternalAnnotManager externalAnnotManager;
    public MotionEvent longPressEvent;
    public Bitmap pageBitmap;
    public Thread findTextThread;
    public boolean paused;
    public ArrayList<FindTextListener> findTextListeners;
    public final ReentrantLock renderLock;
    public final ReentrantLock bitmapLock;
    public int renderFlags;
    public SparseArray<android.graphics.Rect> pageRects;
    /**
     * This value is compared with the sequence slot of each download event. Events carrying
     * another value are ignored.
     */
    public int conversionSequence;
    public final RenderFinishedHandler renderFinishedHandler;
    public final SearchProgressHandler searchProgressHandler;
    public int renderPriority;
    public int progressiveRenderInterval;
    public boolean layoutChanged;
    public boolean layoutPending;
    public boolean doDim;
    public boolean pageBlending;
    public boolean updatePending;
    public FindTextListener findTextListener;
    public int pendingSearchCount;
    public boolean searchCanceled;
    public boolean searchInvalidInput;
    public CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;
    public int lastReportedPage;
    public int currentPageNum;
    public ScrollPhase scrollPhase;
    public CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners;
    public DownloadDialogListener downloadDialogListener;
    public boolean layoutChangedPending;
    public double zoom;
    public double minZoom;
    public double prevZoom;
    public PagePresentationMode presentationMode;
    public ArrayList annotations;
    public boolean longPressEnabled;
    public Paint bitmapPaint;
    public PDFDoc pdfDoc;
    public OverScroller scroller;
    public Matrix drawMatrix;
    public boolean longPressed;
    public GestureTracker gestureTracker;
    /**
     * The download handler keeps this at or below totalPageCount.
     */
    public int downloadedPageCount;
    public int totalPageCount;
    public boolean viewSuspended;
    public ConversionTracker conversionTracker;
    public long nativeHandle;

    /**
     * Wraps a native handle. getValues reads the selection quads through it on every call.
     */
    public final class NativeArrayHolder {
        public long handle;

        public NativeArrayHolder(long handle) {
            this.handle = handle;
        }

        public final double[] getValues() {
            return PDFViewCtrl.getSelectionQuads(handle);
        }
    }

    public interface LayoutListener {
        void onLayoutChanged();
    }

    public interface FindTextListener {
        void onSearchStart();

        void onSearchResult(SearchResult result);

        void onSearchProgress();
    }

    public interface DownloadDialogListener {}

    public interface PageChangeListener {
        void onPageChanged(int oldPage, int newPage, ScrollPhase scrollPhase);
    }

    public interface RegionListener {
        void onBitmapRegion(int[] intArray, int offsetX, int offsetY, int pageNum);
    }

    public interface ConversionListener {
        void onConversionStatus(RenderStatus status, int pageNum);
    }

    public interface DocumentLoadListener {
        void onDownloadEvent(DownloadEvent event, int pageCount, String message);
    }

    public enum RenderStatus {
        FINISHED,
        PROGRESS,
        FAILED
    }

    public enum DownloadEvent {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        /**
         * Maps integer codes from events back to enum values. An unknown code yields null, which
         * matches no branch in DownloadEventHandler.
         */
        public static SparseArray<DownloadEvent> BY_CODE = new SparseArray<>(7);
        public final int code;

        static {
            DownloadEvent[] events = values();
            for (DownloadEvent event : events) {
                BY_CODE.put(event.code, event);
            }
        }

        DownloadEvent(int code) {
            this.code = code;
        }
    }

    public enum ScrollPhase {
        BEGIN,
        ONGOING,
        END,
        SILENT
    }

    public enum SearchResult {
        NOT_FOUND,
        FOUND,
        CANCELED,
        INVALID_INPUT
    }

    /**
     * Prompts for a document password and hands the unlocked document to the owning view.
     */
    public static final class PasswordDialog extends AlertDialog {
        public final PDFViewCtrl viewCtrl;
        public int attempts = 0;
        public PDFDoc doc = null;
        public EditText passwordField;

        public PasswordDialog(Context context, PDFViewCtrl ctrl) {
            super(context);
            viewCtrl = ctrl;
            setTitle("Password");
            (passwordField = new EditText(context)).setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            passwordField.setSingleLine();
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));
            setOnShowListener(new PasswordDialogShowListener(this));
            setView(passwordField, 8, 8, 8, 8);
            // -1 and -2 are the dialog's positive and negative button ids.
            setButton(-1, "OK", new PasswordOkClickListener());
            setButton(-2, "Cancel", new PasswordCancelClickListener());
        }

        // Tries the entered password; gives up after the third wrong attempt.
        public static void submitPassword(PasswordDialog dialog) {
            // attempts counts every submission since construction. show() clears only the text
            // field.
            dialog.attempts++;
            String password = dialog.passwordField.getText().toString();
            try {
                PDFDoc doc = dialog.doc;
                // With no document set, submitting just closes the dialog.
                if (doc != null) {
                    if (doc.unlockWithPassword(password)) {
                        dialog.dismiss();
                        // The dialog is closed before the view takes the unlocked document.
                        dialog.viewCtrl.setDocumentInternal(dialog.doc, false);
                        return;
                    }
                    dialog.passwordField.setText("");
                    if (dialog.attempts == 3) {
                        dialog.dismiss();
                        // 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER.
                        Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - incorrect password.",
                                0);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
                return;
            } catch (Exception e) {
                dialog.dismiss();
                Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - unknown reason.", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }

        @Override
        public final void show() {
            // Clears text left over from an earlier showing.
            passwordField.setText("");
            super.show();
        }
    }

    /**
     * Handlers hold the view weakly so queued messages do not keep it alive. Each handler does
     * nothing once the view is collected.
     */
    public static final class SearchProgressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public SearchProgressHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                // Progress is truncated to a whole percent, and a negative percent suppresses the
                // callback. For example, -0.5 becomes -50 and nothing is sent, while -0.004
                // becomes 0 and is still sent.
                if (ctrl.findTextListener != null && (int) (PDFViewCtrl.findTextProgress(ctrl) * 100.0F) >= 0) {
                    ctrl.findTextListener.onSearchProgress();
                }
                ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                if (listeners != null) {
                    for (FindTextListener listener : listeners) {
                        // Progress is sampled again for each listener, so listeners in one message
                        // can see different values.
                        if ((int) (PDFViewCtrl.findTextProgress(ctrl) * 100.0F) >= 0) {
                            listener.onSearchProgress();
                        }
                    }
                }
            }
        }
    }

    public static final class ActionCompletedHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ActionCompletedHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.actionCompletedListener != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // Only the first element is used, as the completed action.
                    Action action = (Action) ((Vector) obj).elementAt(0);
                    ctrl.actionCompletedListener.onActionCompleted(action);
                }
            }
        }
    }

    public static final class BitmapRegionHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public BitmapRegionHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.regionListeners != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector vector = (Vector) obj;
                    // The slot order is offset X, pixels, offset Y, page number, which differs
                    // from the listener's parameter order.
                    int offsetX = (Integer) vector.elementAt(0);
                    int[] intArray = (int[]) vector.elementAt(1);
                    int offsetY = (Integer) vector.elementAt(2);
                    int pageNum = (Integer) vector.elementAt(3);
                    for (RegionListener listener : ctrl.regionListeners) {
                        listener.onBitmapRegion(intArray, offsetX, offsetY, pageNum);
                    }
                }
            }
        }
    }

    public static final class IgnoredMessageHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public IgnoredMessageHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            // Messages sent here need no handling.
        }
    }

    public static final class DownloadEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DownloadEventHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // The slots hold, in order: event code, document handle, page number, a second
                    // integer, message text and sequence number. The casts below throw if a sender
                    // changes that layout.
                    Vector vector = (Vector) obj;
                    int eventCode = (Integer) vector.elementAt(0);
                    DownloadEvent event = DownloadEvent.BY_CODE.get(eventCode);
                    Long handle = (Long) vector.elementAt(1);
                    Integer pageNum = (Integer) vector.elementAt(2);
                    Integer extraValue = (Integer) vector.elementAt(3);
                    String text = (String) vector.elementAt(4);
                    // Each event carries the sequence number of the conversion that sent it in
                    // slot 5. An event whose number differs from conversionSequence belongs to an
                    // earlier load and is dropped before any state changes.
                    if (((Integer) vector.elementAt(5)).intValue() != ctrl.conversionSequence) {
                        Log.i("UNIVERSAL", "Got Event for conversion but sequence number doesn't match");
                        return;
                    }
                    // FAILED skips the document check, so a failure is still handled when its
                    // handle no longer matches the shown document.
                    if (event != DownloadEvent.FAILED && !PDFViewCtrl.isCorrectDoc(ctrl, handle)) {
                        return;
                    }
                    if (event == DownloadEvent.PAGE) {
                        ConversionTracker tracker = ctrl.conversionTracker;
                        long pageHandle = handle;
                        int first = pageNum;
                        int second = extraValue;
                        tracker.pendingPages.add(new ConversionTracker.PendingPage(pageHandle, first, second));
                        // While a pinch zoom or a pending layout is in progress, pages stay queued
                        // in the tracker instead of being applied now.
                        if (!ctrl.gestureTracker.scaling && !ctrl.layoutPending) {
                            ctrl.conversionTracker.flushPendingPages();
                        }
                        if (ctrl.conversionTracker.conversion == null) {
                            // Pages are counted only when no conversion is active. The count is
                            // clamped to totalPageCount, so a twelfth page event against a total
                            // of 11 leaves it at 11.
                            int downloaded = ++ctrl.downloadedPageCount;
                            int total = ctrl.totalPageCount;
                            if (downloaded > total) {
                                ctrl.downloadedPageCount = total;
                            }
                        }
                    } else if (event == DownloadEvent.THUMB) {
                        PDFViewCtrl.updateThumb(ctrl, handle, pageNum, extraValue);
                    } else if (event == DownloadEvent.OUTLINE) {
                        PDFViewCtrl.updateOutline(ctrl, handle);
                    } else if (event == DownloadEvent.FINISHED) {
                        ctrl.conversionTracker.finishedDocHandle = handle;
                        // The handle is stored first, so finishing can still use it later when it
                        // is deferred during scaling or a pending layout.
                        if (!ctrl.gestureTracker.scaling && !ctrl.layoutPending) {
                            ctrl.conversionTracker.finish();
                        }
                    } else if (event == DownloadEvent.FAILED) {
                        ConversionTracker tracker = ctrl.conversionTracker;
                        if (tracker.conversion != null) {
                            tracker.fail();
                            CopyOnWriteArrayList<ConversionListener> list = ctrl.conversionListeners;
                            if (list != null) {
                                for (ConversionListener listener : list) {
                                    listener.onConversionStatus(RenderStatus.FAILED, 0);
                                }
                            }
                        }
                    } else if (event == DownloadEvent.OPENED) {
                        PDFViewCtrl.notifyOpened(ctrl, handle);
                        try {
                            PDFViewCtrl.openDocFromHandle(ctrl, handle);
                        } catch (PDFNetException e) {
                            e.printStackTrace();
                        }
                    }
                    if (event == DownloadEvent.FINISHED || event == DownloadEvent.FAILED) {
                        ctrl.docDownloading = false;
                    }
                    // Listeners and the tool manager hear about download events only when no
                    // conversion is active. OPENED is never forwarded to them.
                    if (ctrl.conversionTracker.conversion == null) {
                        if (event == DownloadEvent.PAGE || event == DownloadEvent.FINISHED
                                || event == DownloadEvent.NAMED_DESTS || event == DownloadEvent.THUMB
                                || event == DownloadEvent.OUTLINE || event == DownloadEvent.FAILED) {
                            CopyOnWriteArrayList<DocumentLoadListener> list = ctrl.documentLoadListeners;
                            if (list != null) {
                                for (DocumentLoadListener listener : list) {
                                    listener.onDownloadEvent(event, ctrl.totalPageCount, text);
                                }
                            }
                            ToolManager toolManager = ctrl.toolManager;
                            if (toolManager != null) {
                                toolManager.onDocumentDownloadEvent(event, pageNum, ctrl.downloadedPageCount,
                                        ctrl.totalPageCount, text);
                            }
                        }
                        // At most one delayed render request is queued, so a burst of events
                        // within 200 ms yields a single redraw.
                        if (!ctrl.renderFinishedHandler.hasMessages(0)) {
                            ctrl.renderFinishedHandler.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                }
            }
        }
    }

    public static final class FindTextResultHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public FindTextResultHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector vector = (Vector) obj;
                    boolean invalidInput = false;
                    boolean found = (Boolean) vector.elementAt(0);
                    NativeArrayHolder selection = (NativeArrayHolder) vector.elementAt(1);
                    // The count is guarded by the view object's monitor. Other code changing it
                    // must take the same lock.
                    synchronized (viewRef.get()) {
                        ctrl.pendingSearchCount--;
                    }
                    Thread thread = ctrl.findTextThread;
                    if (thread != null) {
                        // The search thread is interrupted and queued progress messages are
                        // removed, so no progress callback arrives after the result.
                        thread.interrupt();
                    }
                    ctrl.searchProgressHandler.removeMessages(0);
                    if (found) {
                        ctrl.selectBySelection(selection);
                        if (!PDFViewCtrl.isContinuous(ctrl.presentationMode)) {
                            ctrl.updatePageOffsets();
                        }
                        ctrl.scrollTo(ctrl.getHScrollPos2(), ctrl.getVScrollInt());
                        ctrl.invalidate();
                        FindTextListener listener = ctrl.findTextListener;
                        if (listener != null) {
                            listener.onSearchResult(SearchResult.FOUND);
                        }
                        ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                        if (listeners != null) {
                            for (FindTextListener item : listeners) {
                                item.onSearchResult(SearchResult.FOUND);
                            }
                            // This returns straight after notifying the list. With a null list,
                            // control falls out of the found branch instead, with the same effect.
                            return;
                        }
                    } else {
                        boolean canceled;
                        // Each flag is read and reset together, so one cancel or invalid-input
                        // signal colours exactly one result.
                        synchronized (this) {
                            if (ctrl.searchCanceled) {
                                ctrl.searchCanceled = false;
                                canceled = true;
                            } else {
                                canceled = false;
                            }
                            if (ctrl.searchInvalidInput) {
                                ctrl.searchInvalidInput = false;
                                invalidInput = true;
                            }
                        }
                        FindTextListener listener = ctrl.findTextListener;
                        if (listener != null) {
                            // Cancel outranks invalid input, which outranks a plain miss.
                            if (canceled) {
                                listener.onSearchResult(SearchResult.CANCELED);
                            } else if (invalidInput) {
                                listener.onSearchResult(SearchResult.INVALID_INPUT);
                            } else {
                                listener.onSearchResult(SearchResult.NOT_FOUND);
                            }
                        }
                        ArrayList<FindTextListener> listeners = ctrl.findTextListeners;
                        if (listeners != null) {
                            for (FindTextListener item : listeners) {
                                if (canceled) {
                                    item.onSearchResult(SearchResult.CANCELED);
                                    continue;
                                }
                                if (invalidInput) {
                                    item.onSearchResult(SearchResult.INVALID_INPUT);
                                    continue;
                                }
                                item.onSearchResult(SearchResult.NOT_FOUND);
                            }
                        }
                    }
                }
            }
        }
    }

    public static final class CustomEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public CustomEventHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ToolManager toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    // The tool manager receives null; nothing from the message is passed on.
                    toolManager.onCustomEvent(null);
                }
            }
        }
    }

    public static final class PostSingleTapHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PostSingleTapHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ToolManager toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onPostSingleTapConfirmed();
                }
            }
        }
    }

    public static final class RequestRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public RequestRenderHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.requestRenderSafe();
            }
        }
    }

    public static final class LongPressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public LongPressHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                MotionEvent event = ctrl.longPressEvent;
                if (!ctrl.gestureTracker.scaling && ctrl.longPressEnabled && !ctrl.multiTouchActive
                        && !ctrl.dragInProgress) {
                    ToolManager toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onLongPress(event);
                    }
                }
                // This flag is set even when the press was not passed to the tool manager, for
                // example during scaling or a drag.
                ctrl.longPressed = true;
            }
        }
    }

    public static final class DownloadDialogHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DownloadDialogHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                DownloadDialogListener listener = ctrl.downloadDialogListener;
                if (listener != null) {
                    // Message code 0 is ignored. Only other codes may close the dialog.
                    if (message.what == 0) {
                        return;
                    }
                    // This cast assumes the listener is a PageProgressDialog. Any other
                    // implementation throws ClassCastException here.
                    PageProgressDialog progressDialog = (PageProgressDialog) listener;
                    Dialog dialog = progressDialog.downloadDialog;
                    if (dialog != null && dialog.isShowing()) {
                        DownloadEvent event = progressDialog.downloadEvent;
                        // The dialog closes only once its last recorded event was PAGE or
                        // FINISHED.
                        if (event == DownloadEvent.PAGE || event == DownloadEvent.FINISHED) {
                            progressDialog.downloadDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    public static final class PageChangeHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PageChangeHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null && ctrl.pageChangeListeners != null) {
                int currentPage = ctrl.getCurrentPage();
                ctrl.currentPageNum = currentPage;
                int lastPage = ctrl.lastReportedPage;
                // When the page is unchanged, only a BEGIN or END phase still produces a callback.
                // ONGOING and SILENT stop here.
                if (lastPage == currentPage) {
                    ScrollPhase phase = ctrl.scrollPhase;
                    if (phase != ScrollPhase.BEGIN && phase != ScrollPhase.END) {
                        return;
                    }
                }
                // A page change with no scroll in progress is reported as a finished scroll.
                if (lastPage != currentPage && ctrl.scrollPhase == ScrollPhase.SILENT) {
                    ctrl.scrollPhase = ScrollPhase.END;
                }
                ctrl.lastReportedPage = currentPage;
                ScrollPhase phase = ctrl.scrollPhase;
                if (phase == ScrollPhase.BEGIN) {
                    for (PageChangeListener listener : ctrl.pageChangeListeners) {
                        // BEGIN reports the last page as both old and new, then moves the phase to
                        // ONGOING for later messages.
                        listener.onPageChanged(lastPage, lastPage, ScrollPhase.BEGIN);
                    }
                    ctrl.scrollPhase = ScrollPhase.ONGOING;
                    return;
                }
                if (phase == ScrollPhase.ONGOING) {
                    for (PageChangeListener listener : ctrl.pageChangeListeners) {
                        listener.onPageChanged(lastPage, ctrl.currentPageNum, ScrollPhase.ONGOING);
                    }
                    return;
                }
                if (phase == ScrollPhase.END) {
                    // The phase is set back to SILENT before the callbacks run, so listeners
                    // already observe the resting state.
                    ctrl.scrollPhase = ScrollPhase.SILENT;
                    for (PageChangeListener listener : ctrl.pageChangeListeners) {
                        // END reports the current page as both old and new.
                        int page = ctrl.currentPageNum;
                        listener.onPageChanged(page, page, ScrollPhase.END);
                    }
                }
            }
        }
    }

    public static final class LayoutChangeHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public LayoutChangeHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                CopyOnWriteArrayList<LayoutListener> list = ctrl.layoutListeners;
                if (list != null && ctrl.layoutChangedPending) {
                    ctrl.layoutChangedPending = false;
                    for (LayoutListener listener : list) {
                        listener.onLayoutChanged();
                    }
                }
                // The tracker is told on every layout message, even when listeners are not
                // notified. layoutChangedPending is cleared only when a listener list exists.
                ctrl.conversionTracker.onLayoutChanged();
            }
        }
    }

    public static final class UpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        public final void requestUpdate() {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.updatePending = true;
                // Requests coalesce: updatePending records the need, and at most one message is
                // queued.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            // Nothing runs once nativeHandle is 0, so no native call is made without a native
            // view.
            if (ctrl != null && ctrl.nativeHandle != 0L) {
                ctrl.purgeMemory();
                try {
                    ctrl.updateFlag(false);
                } catch (PDFNetException e) {
                    // Ignored.
                }
            }
        }
    }

    public static final class RenderFinishedHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public RenderFinishedHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.requestRenderSafe();
                // Only code 1 also tells the tool manager that rendering finished. Other codes
                // just redraw.
                if (message.what == 1) {
                    ToolManager toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onRenderingFinished();
                    }
                }
            }
        }
    }

    public static final class ProgressiveRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ProgressiveRenderHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                PDFViewCtrl.progressiveRender(ctrl);
                // The handler reschedules itself on every run. Progressive rendering repeats every
                // progressiveRenderInterval milliseconds until its messages are removed or the
                // view is collected.
                sendEmptyMessageDelayed(0, ctrl.progressiveRenderInterval);
            }
        }
    }

    public class RenderCallback {
        private static final int ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE = 131;
        private static final int ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS = 130;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP = 2;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR = 4;
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_BITMAP = 1;
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_VECTOR = 3;
        private static final int ANNOT_OPERATION_REINDEX_ANNOT_BITMAP = 132;
        private static final int ANNOT_OPERATION_REMOVE_ANNOT_BITMAP = 129;
        private static final int ANNOT_OPERATION_RESIZE_ANNOT_BITMAP = 128;
    }
}
