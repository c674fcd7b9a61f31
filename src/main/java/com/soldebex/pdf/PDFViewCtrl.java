package com.soldebex.pdf;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import gesture.GestureHandler;

public class PDFViewCtrl extends ViewGroup {

    /**
     * Like the other handlers here, this holds the view through a weak reference, so a queued
     * message does not keep a discarded view alive. Once the view is collected, the message does
     * nothing.
     */
    public static final class ContentUpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public ContentUpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.refreshContent();
            }
        }
    }

    /**
     * Dismisses the host's dialog once a page or the whole document has been downloaded.
     */
    public static final class DialogDismissHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DialogDismissHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                DialogHost dialogHost = ctrl.dialogHost;
                if (dialogHost != null) {
                    // Message 0 leaves any dialog as it is. Any other message assumes the host is
                    // a DocumentDialogHost.
                    if (message.what == 0) {
                        return;
                    }
                    com.soldebex.pdf.controls.DocumentDialogHost docView = (com.soldebex.pdf.controls.DocumentDialogHost) dialogHost;
                    Dialog dialog = docView.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        DownloadEvent lastEvent = docView.lastDownloadEvent;
                        // While the last download event is anything other than PAGE or FINISHED,
                        // the dialog stays up, since the document is not yet viewable.
                        if (lastEvent == DownloadEvent.PAGE || lastEvent == DownloadEvent.FINISHED) {
                            docView.progressDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    public static final class UpdateNotifyHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public UpdateNotifyHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                CopyOnWriteArrayList<UpdateListener> list = ctrl.updateListeners;
                if (list != null && ctrl.updatePending) {
                    // The flag is cleared before the listeners run, so a listener that marks
                    // another update pending during onUpdate gets its own later round instead of
                    // having it wiped.
                    ctrl.updatePending = false;
                    // The copy-on-write list lets a listener add or remove listeners during
                    // onUpdate without disturbing this loop.
                    for (UpdateListener listener : list) {
                        listener.onUpdate();
                    }
                }
                // This runs on every message, even when no update was pending or there is no
                // listener list, so the tracker is told the message was handled either way.
                ctrl.updateTracker.onUpdateHandled();
            }
        }
    }

    public static final class DocUpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public DocUpdateHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        public final void requestUpdate() {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                ctrl.isPageCached = true;
                // Requests coalesce: while a message 0 is still queued, further calls only set the
                // flag, so a burst of requests leads to one purge and update.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            // A zero native handle means the native view is already gone, so the queued update is
            // dropped rather than purging and updating a released view.
            if (ctrl != null && ctrl.nativeHandle != 0L) {
                ctrl.purgeMemory();
                try {
                    // An update failure is swallowed here. The message carries no result, so there
                    // is nowhere to report it.
                    ctrl.updateFlag(false);
                } catch (PDFNetException exception) {
                    // ignored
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
                ctrl.refreshContent();
                // The view is refreshed for every message, but the rendering listener is told only
                // when what is 1.
                if (message.what == 1) {
                    RenderingListener listener = ctrl.renderingListener;
                    if (listener != null) {
                        listener.onRenderingFinished();
                    }
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler {
        public final WeakReference<PDFViewCtrl> viewRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            viewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = viewRef.get();
            if (ctrl != null) {
                PDFViewCtrl.onPeriodicTick(ctrl);
                // The handler queues its own next tick, so the loop runs until the view is garbage
                // collected. The interval is read on each tick, in milliseconds, so a change to
                // periodicInterval applies from the next tick.
                sendEmptyMessageDelayed(0, ctrl.periodicInterval);
            }
        }
    }

    public interface UpdateListener {
        void onUpdate();
    }

    public interface FindTextListener {
        void onEnd();

        void onSearchResult(SearchResult result);

        void onRenderStart();
    }

    public interface CanvasSizeChangeListener {
        void onCanvasSizeChanged();
    }

    public interface PageChangeListener {
        void onPageChange(int oldPage, int newPage, PageChangeState state);
    }

    public interface ActionCompletedListener {
        void onActionCompleted(Action action);
    }

    public interface PagesChangedListener {
        void onPagesChanged(int[] pages, int start, int end, int count);
    }

    public interface ScrollChangeListener {
        void onScrollOffsetChanged(int x, int y);
    }

    public interface ConversionListener {
        void onConversionStatus(RenderStatus status, int time);
    }

    public interface DocumentLoadListener {
        void onDownloadEvent(DownloadEvent type, int pageNum, String message);
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        /**
         * Uses -1 so that it can never clash with a real mode code, which starts at 0.
         */
        NOT_DEFINED(-1);

        /**
         * Lookup table from numeric code to mode, filled once when the enum loads. The capacity of
         * 5 matches the number of constants.
         */
        public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
        public final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                BY_CODE.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code that no constant uses. For example, 3 gives ZOOM, -1 gives
         * NOT_DEFINED and 7 gives null.
         */
        public static PageViewMode fromValue(int rawValue) {
            return BY_CODE.get(rawValue);
        }
    }
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean DEBUG = false;
    public static boolean DEBUG_MEMORY = false;
    public static boolean DEBUG_STACK = false;
    public static int STACK_DEPTH = 2;
    public boolean scrollLocked;
    public CopyOnWriteArrayList<ConversionListener> conversionListeners;
    public boolean renderingActive;
    /**
     * A copy-on-write list, so UpdateNotifyHandler can iterate it while listeners are added or
     * removed.
     */
    public CopyOnWriteArrayList<UpdateListener> updateListeners;
    public ArrayList<PagesChangedListener> pagesChangedListeners;
    public ArrayList<ScrollChangeListener> scrollChangeListeners;
    public ActionCompletedListener actionCompletedListener;
    public float touchDownX;
    public StatusDialog statusDialog;
    public float touchDownY;
    public RenderingListener renderingListener;
    public float lastTouchX;
    public int[] visiblePages;
    public boolean scaleBegun;
    public float lastTouchY;
    public boolean flingActive;
    public float scaleFocusX;
    public boolean doubleTapActive;
    public float scaleFocusY;
    public boolean longPressActive;
    public float scaleFactor;
    public boolean zoomEnabled;
    public int scrollStartX;
    public int scrollStartY;
    public float zoomStart;
    public float zoomTarget;
    public float minZoom;
    public FilterStream filterStream;
    public ExternalAnnotManager externalAnnotManager;
    public MotionEvent lastMotionEvent;
    public float maxZoom;
    public boolean touchIgnored;
    public Bitmap backgroundBitmap;
    public int pageGap;
    public int pageSpacing;
    public float marginLeft;
    public float marginRight;
    public Thread renderThread;
    public int viewWidth;
    public float marginTop;
    public int viewHeight;
    public boolean dragActive;
    public float marginBottom;
    public float overscrollAmount;
    public PointF zoomFocusPoint;
    public float lastZoom;
    public boolean snapEnabled;
    public boolean rtlMode;
    public PageViewMode pageViewMode;
    public boolean pageBorderVisible;
    public boolean attached;
    public CopyOnWriteArrayList<CanvasSizeChangeListener> canvasSizeChangeListeners;
    public ArrayList<FindTextListener> findTextListeners;
    public final ReentrantLock renderLock;
    public final ReentrantLock docLock;
    public PointF scrollOrigin;
    public final ReentrantLock layoutLock;
    public int canvasWidth;
    public int canvasHeight;
    public int offsetX;
    public int offsetY;
    public int currentPage;
    public SparseArray<android.graphics.Rect> pageRects;
    public HashSet visiblePageSet;
    public int firstVisiblePage;
    public int lastVisiblePage;
    public int pageCount;
    public int columnCount;
    public int rowCount;
    public int leftPage;
    public int rightPage;
    public int thumbnailSize;
    public int backgroundColor;
    public int borderColor;
    public int highlightColor;
    public int defaultPageColor;
    public RectF viewportRect;
    public RectF canvasRect;
    public SparseArray<RectF> pageBounds;
    public SparseArray<RectF> pageCropBounds;
    public double zoomScale;
    public final ReentrantLock thumbLock;
    public boolean thumbsEnabled;
    public boolean thumbsPending;
    public int thumbWidth;
    public int thumbHeight;
    public boolean reflowEnabled;
    public boolean reflowPending;
    public int reflowPage;
    public boolean annotsEnabled;
    public SparseIntArray pageRotations;
    public SparseIntArray pageIndices;
    public boolean nightMode;
    public boolean imageSmoothing;
    public boolean antiAliasing;
    public int maxTileSize;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect drawRect;
    public android.graphics.Rect tileRect;
    public android.graphics.Rect dirtyRect;
    public android.graphics.Rect invalidRect;
    public android.graphics.Rect visibleRect;
    public android.graphics.Rect tempRect;
    public RectF tempRectF;
    public RectF pageRectF;
    public RectF scrollRectF;
    public float flingVelocityX;
    public float flingVelocityY;
    public float pivotX;
    public float pivotY;
    public ZoomState zoomState;
    public boolean zoomAnimating;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public final PeriodicHandler periodicHandler;
    public final RenderFinishedHandler renderFinishedHandler;
    public final DocUpdateHandler docUpdateHandler;
    public final UpdateNotifyHandler updateNotifyHandler;
    public final ThumbAsyncHandler thumbAsyncHandler;
    public final DialogDismissHandler dialogDismissHandler;
    public final FindTextHandler findTextHandler;
    public final ContentUpdateHandler contentUpdateHandler;
    public final SingleTapHandler singleTapHandler;
    public final PageChangeHandler pageChangeHandler;
    public final CustomEventHandler customEventHandler;
    public final ScrollFinishedHandler scrollFinishedHandler;
    public final ZoomFinishedHandler zoomFinishedHandler;
    public final LayoutChangedHandler layoutChangedHandler;
    public final DownloadEventHandler downloadEventHandler;
    public final AnnotationChangedHandler annotationChangedHandler;
    public boolean destroyed;
    public boolean scrollingEnabled;
    public boolean verticalScroll;
    public boolean horizontalScroll;
    public boolean continuousMode;
    public boolean coverMode;
    public SparseArray<double[]> pageMatrices;
    public boolean periodicEnabled;
    public int progressiveDelay;
    /**
     * Delay in milliseconds between PeriodicHandler ticks.
     */
    public int periodicInterval;
    public boolean wasFling;
    public boolean wasScale;
    public boolean wasScroll;
    public boolean wasTap;
    public boolean zoomLimitsEnabled;
    public boolean highlightFields;
    public boolean pageBoxVisible;
    /**
     * Set by DocUpdateHandler.requestUpdate before it queues the purge and update.
     */
    public boolean isPageCached;
    public int renderMode;
    public FindTextListener findTextListener;
    public int searchPage;
    public boolean searchActive;
    public boolean searchCaseSensitive;
    public CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;
    public int previousPage;
    public int pendingPage;
    public PageChangeState pageChangeState;
    public CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners;
    /**
     * Read by DialogDismissHandler, which does nothing while this is null.
     */
    public DialogHost dialogHost;
    public DocumentListener documentListener;
    /**
     * Checked and cleared by UpdateNotifyHandler. Listeners are notified only while this is true.
     */
    public boolean updatePending;
    public double minScale;
    public double maxScale;
    public int zoomLimitMode;
    public double minRelativeScale;
    public double maxRelativeScale;
    public double horizontalPosition;
    public double verticalPosition;
    public PageViewMode defaultPageViewMode;
    public PageViewMode refPageViewMode;
    public ReflowMode reflowMode;
    public com.soldebex.pdf.RenderCache.Entry[] renderCacheEntries;
    public ArrayList pendingAnnots;
    public int tileWidth;
    public int tileHeight;
    public Paint pagePaint;
    public Paint borderPaint;
    public boolean drawShadows;
    public boolean drawBackground;
    public int shadowWidth;
    public Paint shadowPaint;
    public Paint backgroundPaint;
    public Paint highlightPaint;
    public Paint selectionPaint;
    public Paint textPaint;
    public Paint linkPaint;
    public Paint gridPaint;
    public Paint debugPaint;
    public Paint bitmapPaint;
    public Paint thumbPaint;
    public Paint placeholderPaint;
    public Paint overlayPaint;
    public PDFDoc doc;
    public com.soldebex.pdf.RenderCache renderCache;
    public GestureHandler gestureHandler;
    public OverScroller scroller;
    public OverScroller flingScroller;
    public OverScroller zoomScroller;
    public Matrix drawMatrix;
    public Matrix inverseMatrix;
    public android.graphics.Rect srcRect;
    public android.graphics.Rect dstRect;
    public RectF srcRectF;
    public RectF dstRectF;
    public boolean renderPaused;
    public boolean touchActive;
    public boolean layoutPending;
    public boolean sizeChanged;
    public RenderTask renderTask;
    public com.soldebex.pdf.ViewportState viewportState;
    public int pageWidth;
    public int pageHeight;
    public boolean docModified;
    public UpdateTracker updateTracker;
    /**
     * Zero means there is no native view, and DocUpdateHandler skips its work in that state.
     */
    public long nativeHandle;
    public long nativeDocHandle;
    public long nativeFilterHandle;
}
