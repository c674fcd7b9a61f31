package com.soldebex.pdf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.ContentUriFilter;
import com.soldebex.filters.Filter;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean DEBUG = false;
    public boolean asyncDocumentOpened;
    public ActionCompletedListener actionListener;
    public GestureListener gestureListener;
    public AnnotPainterListener toolManager;
    public float accumulatedScale;
    public boolean doubleTapping;
    public boolean quickScaleEnabled;
    public float zoomPivotX;
    public float zoomPivotY;
    public ContentUriFilter uriFilter;
    public float lastFocusX;
    public MotionEvent lastMotionEvent;
    public boolean gestureHandled;
    public int touchMode;
    public float lastFocusY;
    public boolean isScaling;
    public PointF focusPoint;
    public float lastSpan;
    public boolean scaleAboveFocus;
    public PageViewMode pageViewMode;
    public boolean animating;
    public PointF centerPoint;
    public final ReentrantLock cacheLock;
    public int pageSpacing;
    public int pageSpacingHorizontal;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int canvasOffsetY;
    public int horizontalOffset;
    public int canvasOffsetX;
    public int verticalOffset;
    public RectF visibleRect;
    public final ReentrantLock renderLock;
    public int pendingScrollX;
    public int pendingScrollY;
    public boolean pendingAnimated;
    public int touchPhase;
    public boolean multiCanvasMode;
    public SparseIntArray pageOffsetsX;
    public SparseIntArray pageOffsetsY;
    public boolean annotHideMode;
    public int docGeneration;
    public InternalConversionListener internalConversionListener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final PageChangeHandler handlerSlide;
    public final PageTurnHandler pageTurnHandler;
    public final LongPressHandler handlerZoom;
    public final FlingHandler flingHandler;
    public final CustomEventHandler handlerWord;
    public final DownloadHandler downloadHandler;
    public boolean controlReadyNotified;
    public boolean rightToLeft;
    public boolean suppressScroll;
    public boolean docSetupPending;
    public int renderFlags;
    public boolean scrolling;
    public boolean flinging;
    public boolean isScaleStarted;
    public boolean pinchPending;
    public boolean layoutPending;
    public boolean documentClosed;
    public boolean isBusy;
    public RenderCallback renderCallback;
    public boolean scrollPending;
    public int lastPage;
    public int currentPage;
    public ScrollPhase pageTurnState;
    public CopyOnWriteArrayList<DocumentLoadListener> docListeners;
    public boolean hasPendingUpdate;
    public double minZoomFactor;
    public double maxZoomFactor;
    public int zoomMode;
    public double refZoom;
    public double clampedRefZoom;
    public double minRefZoom;
    public double maxRefZoom;
    public PageViewMode currentViewMode;
    public PageViewMode defaultViewMode;
    public PagePresentationMode presentationMode;
    public ArrayList zoomHistory;
    public int effectivePageColor;
    public boolean stylusScaleEnabled;
    public Paint debugBlueFillPaint;
    public Paint debugRedFillPaint;
    public Paint borderPaint;
    public Paint backgroundPaint;
    public PDFDoc pdfDoc;
    public OverScroller scroller;
    public boolean interactionEnabled;
    public PageSlideState pageSlideState;
    public int conversionDone;
    public int cachedPageCount;
    public boolean docColorChanged;
    public ConversionProgress conversion;
    public long nativeHandle;
    public long annotTilesHandle;

    /**
     * Errors while building the dictionary are printed and not thrown, so objSet or obj can stay
     * null.
     */
    public static final class HTTPRequestOptions {
        public ObjSet objSet;
        public Obj obj;

        public HTTPRequestOptions() {
            try {
                ObjSet set = new ObjSet();
                objSet = set;
                obj = Obj.create(ObjSet.CreateDict(set.handle), set);
            } catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }
    }

    public interface ControlHost {
    }

    public interface ActionCompletedListener {
        void onActionCompleted(Action action);
    }

    public interface ScrollListener {
        void onScrollOffsetChanged(int x, int y);
    }

    public interface DocumentLoadListener {
        void onDownloadEvent(DownloadState state, int pageNum, String message);
    }

    public enum DownloadState {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        // Mapping int values to enum constants
        public static SparseArray<DownloadState> BY_CODE = new SparseArray<>(7);
        public final int value;

        static {
            for (DownloadState state : DownloadState.values()) {
                BY_CODE.put(state.value, state);
            }
        }

        DownloadState(final int code) {
            value = code;
        }
    }

    public enum ScrollPhase {
        BEGIN,
        ONGOING,
        END,
        SILENT
    }

    public enum PagePresentationMode {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        // Mapping int values to enum constants
        public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);
        public final int value;

        static {
            for (PagePresentationMode mode : PagePresentationMode.values()) {
                BY_CODE.put(mode.value, mode);
            }
        }

        PagePresentationMode(final int code) {
            value = code;
        }
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        // Mapping int values to enum constants
        public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
        public final int value;

        static {
            for (PageViewMode mode : PageViewMode.values()) {
                BY_CODE.put(mode.value, mode);
            }
        }

        PageViewMode(final int code) {
            value = code;
        }

        /**
         * Returns null for a code not listed; NOT_DEFINED is -1.
         */
        public static PageViewMode fromValue(final int value) {
            return BY_CODE.get(value);
        }
    }

    public enum GestureType {
        SCROLLING,
        PINCH,
        FLING,
        DOUBLE_TAP,
        PAGE_SLIDING,
        OTHER
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // The pointer position is written under cacheLock, so readers holding the lock see x and y
        // from the same event.
        cacheLock.lock();
        centerPoint.x = event.getX();
        centerPoint.y = event.getY();
        cacheLock.unlock();
        // The tool manager gets the event first; only when it declines does the default handling
        // run.
        if (toolManager != null) {
            if (toolManager.onGenericMotionEvent(event)) {
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (toolManager != null) {
            return toolManager.onKeyUp(keyCode, event);
        }
        // Key releases are not consumed when no tool manager is set.
        return false;
    }

    @Override
    public final void onLayout(final boolean changed, int l, int t, int r, int b) {
        // The pending scroll is read and cleared before the early return below, so a request is
        // applied by at most one layout and is dropped if this pass changes nothing.
        final int savedX = pendingScrollX;
        final int savedY = pendingScrollY;
        final boolean animated = pendingAnimated;
        pendingScrollX = 0;
        pendingScrollY = 0;
        pendingAnimated = false;
        int width = r - l;
        int height = b - t;
        // Nothing to redo when the size is unchanged, a document is set and no setup or layout is
        // pending; only a queued update is re-posted, and any earlier queued message is removed
        // first so it runs once.
        if (viewWidth == width && viewHeight == height && pdfDoc != null && !docSetupPending && !layoutPending) {
            if (hasPendingUpdate) {
                handlerSlide.removeMessages(0);
                handlerSlide.sendEmptyMessage(0);
            }
            return;
        }

        viewHeight = height;
        viewWidth = width;
        final PDFDoc doc = pdfDoc;
        if (doc != null && width > 0 && height > 0) {
            layoutPending = false;
            try {
                // Errors from the native resize are ignored so the rest of the layout still runs.
                OnSize(nativeHandle, width, height, width, false);
            } catch (Exception ignore) {
            }
            // first layout after a document was set
            if (docSetupPending) {
                docSetupPending = false;
                // The presentation mode is applied before the view mode, and both before the
                // reference zoom is read, because that zoom depends on the layout they produce.
                setPagePresentationMode(presentationMode);
                setPageViewMode(currentViewMode);
                scrollTo(0, 0);
                clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                maxRefZoom = clampToMinZoom(minRefZoom = getRefZoomRatio());
                lastPage = currentPage = getCurrentPage();
                if (toolManager != null) {
                    toolManager.onSetDoc();
                }
            }

            resetCanvasState();

            // The saved scroll is a relative offset, applied only after the canvas state is reset
            // so it starts from the new layout.
            if (savedX != 0 || savedY != 0) {
                OnScroll(nativeHandle, savedX, savedY, false);
            }

            scrollTo(getHScrollInt(), getVScrollInt());

            requestRenderSafe();
        } else if (doc == null) {
            contentWidth = 0;
            contentHeight = 0;
            canvasOffsetY = 0;
            canvasOffsetX = 0;
        }

        // When zoomMode is 2 and the bounds changed, the current zoom is kept within minZoomFactor
        // and maxZoomFactor times the new reference zoom. For example, with a reference of 0.5 and
        // factors of 1 and 4, the zoom stays between 0.5 and 2.0.
        if (changed && pdfDoc != null && zoomMode == 2) {
            double lowerZoomLimit, upperZoomLimit;

            double prevZoom = getZoom();
            clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
            double maxRef = maxRefZoom = clampToMinZoom(minRefZoom = getRefZoomRatio());
            boolean multiCanvas = multiCanvasMode;
            // With several canvases the limits come from the smallest and largest per-page
            // reference zoom seen so far, not from the current page alone.
            if (multiCanvas) {
                lowerZoomLimit = minZoomFactor * minRefZoom;
                upperZoomLimit = maxZoomFactor * maxRef;
            } else {
                lowerZoomLimit = refZoom * minZoomFactor;
                upperZoomLimit = maxZoomFactor * clampedRefZoom;
            }
            if (prevZoom < lowerZoomLimit) {
                // zoom fell below the lower limit: go back to a fit mode
                if (multiCanvas) {
                    PageViewMode mode = pageViewMode;
                    if (mode == PageViewMode.FIT_PAGE || mode == PageViewMode.FIT_WIDTH || mode == PageViewMode.FIT_HEIGHT) {
                        setPageViewModeAnimated(mode, viewWidth / 2, viewHeight / 2, animated);
                        // The fit mode is applied once, then the mode is set to ZOOM so later
                        // resizes do not keep re-fitting.
                        setPageViewMode(PageViewMode.ZOOM);
                    }
                } else {
                    PageViewMode preferredMode = defaultViewMode;
                    // A default mode that is not a fit mode is replaced by the page's reference
                    // view mode.
                    setPageViewModeAnimated(preferredMode != PageViewMode.FIT_PAGE
                                    && preferredMode != PageViewMode.FIT_WIDTH
                                    && preferredMode != PageViewMode.FIT_HEIGHT ? getPageRefViewMode() : preferredMode,
                            viewWidth / 2, viewHeight / 2, animated);
                }
            }
            if (prevZoom > upperZoomLimit) {
                // Zoom above the limit is pulled back to the limit around the view centre.
                zoomToPoint(viewWidth / 2, viewHeight / 2, upperZoomLimit, animated, animated);
            }
            requestRenderSafe();
        }

        if (viewHeight > 0 && viewWidth > 0 && pdfDoc != null) {
            handlerSlide.removeMessages(0);
            handlerSlide.sendEmptyMessage(0);

            // onControlReady is sent only once per control, on the first layout that has a size
            // and a document.
            if (toolManager != null && !controlReadyNotified) {
                controlReadyNotified = true;
                toolManager.onControlReady();
            }

            conversion.showProgress();
        }

        if (toolManager != null) {
            toolManager.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full spec sizes are taken whatever the spec mode is; children marked GONE are not
        // measured.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        if (toolManager != null) {
            toolManager.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        GestureType defaultGesture = GestureType.OTHER;
        super.onTouchEvent(ev);
        // Returning true even with no document keeps the touch stream coming to this view after
        // ACTION_DOWN.
        if (pdfDoc == null) {
            // process touch event only after document was set.
            return true;
        }

        if (!interactionEnabled) return true;

        // cancel flingHandler if gesture is triggered
        if (flingHandler.hasMessages(0)) {
            flingHandler.removeMessages(0);
            // The pending message is run at once instead of simply dropped, so its handler can
            // finish its work before the new gesture starts.
            flingHandler.dispatchMessage(flingHandler.obtainMessage(0));
        }

        // cancel handlerWord if another gesture is triggered
        if (handlerWord.hasMessages(0)) {
            handlerWord.removeMessages(0);
            handlerWord.dispatchMessage(handlerWord.obtainMessage(0));
        }

        // Forward stylus action down, move, and up to annotation handler when
        // stylus scaling is disabled; these are non-standard stylus action codes
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !stylusScaleEnabled) {
            if (ev.getAction() == 211) {
                if (toolManager != null) {
                    toolManager.onDown(ev);
                }
            } else if (ev.getAction() == 213) {
                if (toolManager != null) {
                    toolManager.onMove(ev, ev, -1, -1);
                }
            } else if (ev.getAction() == 212) {
                if (toolManager != null) {
                    toolManager.onUp(ev, defaultGesture);
                }
            }
        }

        // The gesture detector runs before the scale detector, and the tool's stylus and pointer
        // hooks are called first, each in this order for every event.
        boolean gestureResult = gestureDetector.onTouchEvent(ev);

        // Forward move events the gesture detector did not consume
        if (!gestureResult && ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (toolManager != null) {
                toolManager.onMove(ev, ev, -1, -1);
            }
        }

        // Two finger touch
        if (ev.getPointerCount() > 1 && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (toolManager != null) {
                toolManager.onPointerDown(ev);
            }
        }

        // Reset gesture handled flag
        gestureHandled = false;

        int sdkInt = Build.VERSION.SDK_INT;

        // Disable quick scale while the tool is creating an annotation
        boolean isQuickScaleAllowed = toolManager == null || !toolManager.isCreatingAnnotation();
        // Quick scale (double tap and drag) is also turned off while the tool is creating an
        // annotation, so the drag reaches the tool.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled && isQuickScaleAllowed);

        // Track whether the touch is above or below the scale focus point
        if (ev.getAction() == MotionEvent.ACTION_MOVE && focusPoint != null) {
            if (ev.getY() < focusPoint.y) {
                scaleAboveFocus = true;
                if (DEBUG) {
                    Log.d(TAG, "scale: ABOVE");
                }
            } else {
                scaleAboveFocus = false;
                if (DEBUG) {
                    Log.d(TAG, "scale: BELOW");
                }
            }
        }

        // Enable/disable stylus scaling
        if (sdkInt >= Build.VERSION_CODES.M) {
            scaleDetector.setStylusScaleEnabled(stylusScaleEnabled);
        }

        boolean scaleResult = scaleDetector.onTouchEvent(ev);

        // schedule or cancel the long press message
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handlerZoom.removeMessages(1);
            // The event is copied with obtain because the framework reuses the original after
            // dispatch; the long-press handler reads the copy 500 ms after the down time.
            lastMotionEvent = MotionEvent.obtain(ev);
            handlerZoom.sendEmptyMessageAtTime(1, ev.getDownTime() + 500L);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || gestureResult || gestureHandled) {
            handlerZoom.removeMessages(1);
        }

        // The event counts as consumed when either detector took it.
        boolean result = gestureResult | scaleResult;

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchPhase = 4;
            // Only one up gesture is reported, checked in this order: scroll, pinch, double tap,
            // fling, then OTHER.
            if (scrolling) {
                onUpEvent(ev, GestureType.SCROLLING);

                scrolling = false;
                isScaleStarted = false;
            } else if (isScaleStarted && pinchPending) {
                onUpEvent(ev, GestureType.PINCH);

                isScaleStarted = false;
            } else if (doubleTapping) {
                doubleTapping = false;
                onUpEvent(ev, GestureType.DOUBLE_TAP);
            } else if (flinging) {
                onUpEvent(ev, GestureType.FLING);
            } else {
                onUpEvent(ev, defaultGesture);
            }
        }

        return result;
    }

    public final DocumentConversion openUniversalDocument(Uri uri, ConversionOptions options) throws PDFNetException, FileNotFoundException {
        // Content URIs are read through a filter kept in uriFilter; other URIs are treated as file
        // paths.
        boolean isContent = "content".equals(uri.getScheme());
        long noOptions = 0L;
        DocumentConversion documentConversion;
        if (isContent) {
            ContentUriFilter filter = uriFilter = new ContentUriFilter(getContext(), uri, 0);
            // With no options, 0 is passed as the options handle.
            long optionsHandle = options != null ? options.obj.handle : noOptions;
            documentConversion = new DocumentConversion(Convert.UniversalConversionWithFilter(filter.handle, optionsHandle));
        } else {
            String path = uri.getPath();
            // A missing file returns null without closing the current document.
            if (!new File(path).exists()) {
                return null;
            }
            long optionsHandle = options != null ? options.obj.handle : noOptions;
            documentConversion = new DocumentConversion(Convert.UniversalConversion(path, optionsHandle));
        }
        // The listener is added after the conversion is opened, so a failed open still gets one.
        openConversion(documentConversion);
        addConversionListener(internalConversionListener);
        return documentConversion;
    }

    public final boolean isTouchModeActive() {
        // Modes 2 and 3 count as active; any other value does not.
        int mode = touchMode;
        return mode == 3 || mode == 2;
    }

    public final void openConversion(DocumentConversion documentConversion) throws PDFNetException {
        conversionDone = 0;
        cachedPageCount = 0;
        // The current document is closed before the new one opens, so a failed open leaves no
        // document set.
        closeDocument();
        try {
            OpenUniversalDocumentNoDoc(nativeHandle, documentConversion.handle);
            conversion.conversion = documentConversion;
            asyncDocumentOpened = true;
        } catch (Exception e) {
            CopyOnWriteArrayList<DocumentLoadListener> listeners = docListeners;
            if (listeners != null) {
                for (DocumentLoadListener listener : listeners) {
                    listener.onDownloadEvent(DownloadState.FAILED, 0, e.getMessage());
                }
            }
        }
        // The layout request runs whether or not the open worked.
        requestLayout();
    }

    public final boolean setZoomAtPoint(float x, float y, double zoom) {
        setZoomPivot(x, y);
        // Setting the zoom directly drops the zoom history.
        zoomHistory.clear();
        double nativeZoom = toNativeZoom(zoom);
        // The pivot is truncated to whole pixels before it reaches the native call.
        boolean result = SetZoom(nativeHandle, (int) zoomPivotX, (int) zoomPivotY, nativeZoom, false);
        resetCanvasState();
        scrollTo(getHScrollInt(), getVScrollInt());
        return result;
    }

    public final double[] getPageRectsOnCanvas(int pageNum) {
        return GetPageRectsOnCanvas(nativeHandle, pageNum);
    }

    public final void openURL(String url, String cachePath, String password, HTTPRequestOptions options) throws PDFNetException {
        conversionDone = 0;
        cachedPageCount = 0;
        closeDocument();
        try {
            // A null cache path or password is passed as an empty string, and null options as
            // handle 0.
            long optionsHandle = options == null ? 0L : options.obj.handle;
            String cache = cachePath == null ? "" : cachePath;
            String pass = password == null ? "" : password;
            // Unlike openConversion, no layout is requested here.
            OpenURL(nativeHandle, url, cache, pass, optionsHandle);
            asyncDocumentOpened = true;
        } catch (Exception e) {
            CopyOnWriteArrayList<DocumentLoadListener> listeners = docListeners;
            if (listeners != null) {
                for (DocumentLoadListener listener : listeners) {
                    listener.onDownloadEvent(DownloadState.FAILED, 0, e.getMessage());
                }
            }
        }
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
    }

    /**
     * Turns the page: -2 first, -1 previous, 0 the given page, 1 next, 2 last.
     */
    public final boolean turnPage(int action, int pageNum, boolean animate) {
        // Returns false when no document is set, when the action code is unknown, or when an
        // exception is thrown.
        try {
            if (pdfDoc != null) {
                int oldPage = getCurrentPage();
                boolean notContinuous = !isContinuous(presentationMode);
                boolean turned;
                switch (action) {
                    case -2:
                        turned = GotoFirstPage(nativeHandle);
                        break;
                    case -1:
                        turned = GotoPreviousPage(nativeHandle);
                        break;
                    case 0:
                        turned = SetCurrentPage(nativeHandle, pageNum);
                        break;
                    case 1:
                        turned = GotoNextPage(nativeHandle);
                        break;
                    case 2:
                        turned = GotoLastPage(nativeHandle);
                        break;
                    default:
                        turned = false;
                        break;
                }
                if (turned) {
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }
                    // In non-continuous modes each turn changes the tiled region, so the content
                    // size is read again.
                    if (notContinuous) {
                        contentWidth = GetTilingRegionWidth(nativeHandle);
                        contentHeight = GetTilingRegionHeight(nativeHandle);
                        if (!suppressScroll) {
                            // The reference zoom is kept when a facing pair turn moves by exactly
                            // one page in a facing mode, so a two-page spread keeps its zoom.
                            if (oldPage != pageNum && !multiCanvasMode && (!pageSlideState.facingPairTurn
                                    || getPagePresentationMode() != PagePresentationMode.FACING_COVER
                                    && getPagePresentationMode() != PagePresentationMode.FACING
                                    && getPagePresentationMode() != PagePresentationMode.FACING_COVER_VERT
                                    && getPagePresentationMode() != PagePresentationMode.FACING_VERT
                                    || Math.abs(oldPage - pageNum) != 1)) {
                                clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                            }
                            pageTurnState = ScrollPhase.END;
                            pageTurnHandler.removeMessages(0);
                            pageTurnHandler.sendEmptyMessage(0);
                            pageSlideState.pageSliding = false;
                            int newPage = getCurrentPage();
                            onCurrentPageChanged();
                            if (toolManager != null) {
                                toolManager.onPageTurning(pageSlideState.fromPage, newPage);
                            }
                        }
                    }
                    int oldCanvas = getCanvasIdForPage(oldPage);
                    int newCanvas = getCanvasIdForPage(pageNum);
                    // remember the scroll position of the canvas being left
                    if (multiCanvasMode && oldCanvas != newCanvas) {
                        pageOffsetsX.put(oldCanvas, getHScrollInt());
                        pageOffsetsY.put(oldCanvas, getVScrollInt());
                    }
                    if (!suppressScroll) {
                        // Integer.MIN_VALUE marks a canvas with no saved position; then the scroll
                        // goes to the native position instead.
                        int savedX = pageOffsetsX.get(newCanvas, Integer.MIN_VALUE);
                        int savedY = pageOffsetsY.get(newCanvas, Integer.MIN_VALUE);
                        if (notContinuous && multiCanvasMode && newCanvas != oldCanvas
                                && savedX != Integer.MIN_VALUE && savedY != Integer.MIN_VALUE) {
                            scrollTo(savedX, savedY);
                        } else if (animate) {
                            // startScroll takes a distance, so the target minus the current scroll
                            // is passed; e.g. from 100 to 400 the delta is 300.
                            scroller.startScroll(getScrollX(), getScrollY(), getHScrollInt() - getScrollX(), getVScrollInt() - getScrollY());
                        } else {
                            scrollTo(getHScrollInt(), getVScrollInt());
                        }
                        invalidate();
                    }
                    if (multiCanvasMode) {
                        // Across page turns minRefZoom only shrinks and maxRefZoom only grows,
                        // covering every page visited; in a non-fit mode the page adds 1.0.
                        double minRef = this.minRefZoom;
                        PageViewMode mode = this.pageViewMode;
                        this.minRefZoom = Math.min(minRef,
                                mode != PageViewMode.FIT_PAGE && mode != PageViewMode.FIT_WIDTH && mode != PageViewMode.FIT_HEIGHT ? 1.0
                                        : GetRefZoomForPage(nativeHandle, mode.value, pageNum));
                        double maxRef = this.maxRefZoom;
                        PageViewMode viewMode = this.pageViewMode;
                        this.maxRefZoom = clampToMinZoom(this.maxRefZoom = Math.max(maxRef,
                                viewMode == PageViewMode.FIT_PAGE || viewMode == PageViewMode.FIT_WIDTH || viewMode == PageViewMode.FIT_HEIGHT
                                        ? GetRefZoomForPage(nativeHandle, viewMode.value, pageNum) : 1.0));
                    } else {
                        clampedRefZoom = clampToMinZoom(refZoom = getReferenceZoom());
                    }
                }
                return turned;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void enableFloatingAnnotTiles() {
        EnableFloatingAnnotTiles(nativeHandle, annotTilesHandle, 33);
        annotHideMode = true;
    }

    public final int getHScrollInt() {
        // Rounds the native position to the nearest pixel, halves up: 12.5 gives 13, 12.4 gives
        // 12. Casting truncates toward zero, so -0.7 gives 0.
        return (int) (GetHScrollPos(nativeHandle) + 0.5);
    }

    @Override
    public final void scrollBy(int x, int y) {
        try {
            // Scroll errors are ignored; the view still syncs to whatever position the native side
            // reports.
            OnScroll(nativeHandle, x, y, false);
        } catch (Exception ignore) {
        }
        if (multiCanvasMode) {
            if (isVerticalMode(presentationMode)) {
                verticalOffset = getCanvasOffset(getCurCanvasId());
            } else {
                horizontalOffset = getCanvasOffset(getCurCanvasId());
            }
        }
        // With canvas offsets in use, the offset of the current canvas is added so the view scroll
        // covers all canvases.
        if (useCanvasOffset()) {
            super.scrollTo(getHScrollInt() + horizontalOffset, getVScrollInt() + verticalOffset);
        } else {
            super.scrollTo(getHScrollInt(), getVScrollInt());
        }
        // During a drag or fling, rendering waits until the motion ends.
        if (scroller.isFinished() && !scrolling && !isRenderSuspended()) {
            requestRenderSafe();
        }
    }

    @Override
    public final void scrollTo(int x, int y) {
        try {
            // The native side only takes relative scrolls, so the target is turned into a delta
            // from the current native position.
            OnScroll(nativeHandle, x - getHScrollInt(), y - getVScrollInt(), false);
        } catch (Exception ignore) {
        }
        if (multiCanvasMode) {
            if (isVerticalMode(presentationMode)) {
                verticalOffset = getCanvasOffset(getCurCanvasId());
            } else {
                horizontalOffset = getCanvasOffset(getCurCanvasId());
            }
        }
        if (useCanvasOffset()) {
            super.scrollTo(getHScrollInt() + horizontalOffset, getVScrollInt() + verticalOffset);
        } else {
            super.scrollTo(getHScrollInt(), getVScrollInt());
        }
        // Unlike scrollBy, this renders after every call unless rendering is suspended.
        if (!isRenderSuspended()) {
            requestRenderSafe();
        }
    }

    public void setActionCompletedListener(ActionCompletedListener listener) {
        actionListener = listener;
    }

    public void setAntiAliasing(boolean enabled) throws PDFNetException {
        SetAntiAliasing(nativeHandle, enabled);
        updateFlag(true);
    }

    public void setBuiltInPageSlidingEnabled(boolean enable) {
        pageSlidingEnabled = enable;
        pageSlidingState = enable;
    }

    public void setBuiltInPageSlidingState(boolean enable) {
        // The state can change only while built-in page sliding is enabled.
        if (pageSlidingEnabled) {
            pageSlidingState = enable;
        }
    }

    public void setCaching(boolean enabled) throws PDFNetException {
        SetCaching(nativeHandle, enabled);
    }

    public void setColorPostProcessMapFile(Filter colorPostProcessMapFile) throws PDFNetException {
        SetColorPostProcessMapFile(nativeHandle, colorPostProcessMapFile.handle);
        // The page colour and paint are set to the same fixed value so the drawn background
        // matches the map output.
        effectivePageColor = -5422;
        bitmapPaint.setColor(-5422);
        updateFlag(false);
    }

    public void setColorPostProcessMode(int colorPostProcessMode) throws PDFNetException {
        // Nothing happens when the mode is unchanged.
        if (colorPostProcessMode != getColorPostProcessMode()) {
            SetColorPostProcessMode(nativeHandle, colorPostProcessMode);
            // Mode 3 inverts each RGB channel and keeps alpha: opaque white 0xFFFFFFFF becomes
            // opaque black 0xFF000000. Modes other than 0 and 3 leave the paint colour as it is.
            if (colorPostProcessMode == 3) {
                // inverted page color
                int primaryColor = defaultPageColor;
                int inverted = effectivePageColor = Color.argb(Color.alpha(primaryColor),
                        255 - Color.red(primaryColor),
                        255 - Color.green(primaryColor),
                        255 - Color.blue(primaryColor));
                bitmapPaint.setColor(inverted);
            } else if (colorPostProcessMode == 0) {
                int primaryColor = effectivePageColor = defaultPageColor;
                bitmapPaint.setColor(primaryColor);
            }
            updateFlag(false);
        }
    }

    public void setDebug(boolean debug) {
        // DEBUG is static, so this turns logging on or off for every instance.
        DEBUG = debug;
        DEBUG_MEMORY = debug;
        DEBUG_STACK = DEBUG_MEMORY || debug;
    }

    public void setDefaultPageColor(int color) throws PDFNetException {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The colour is rebuilt from its channels and compared with the current page colour; an
        // equal colour skips the native call and the redraw.
        int argb = Color.argb(Color.alpha(color), red, green, blue);
        if (effectivePageColor != argb) {
            // Channels over 127 wrap to negative bytes in Java; the native side gets the same 8
            // bits, e.g. 255 is passed as -1.
            SetDefaultPageColor(nativeHandle, (byte) red, (byte) green, (byte) blue);
            effectivePageColor = argb;
            defaultPageColor = argb;
            bitmapPaint.setColor(argb);
            updateFlag(false);
        }
    }

    public void setDirectionalLockEnabled(boolean directionalLockEnabled) {
        this.directionalLockEnabled = directionalLockEnabled;
    }
}
