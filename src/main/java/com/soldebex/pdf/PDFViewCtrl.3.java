package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import com.soldebex.sdf.Obj;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl
        extends ViewGroup {
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean DEBUG = false;
    public static boolean DEBUG_MEMORY = false;
    public static boolean DEBUG_STACK = false;
    public static int STACK_DEPTH = 2;
    public boolean zoomEnabled;
    public CopyOnWriteArrayList<ConversionListener> conversionListeners;
    public boolean scrollEnabled;
    public ArrayList<RegionListener> annotListeners;
    public ArrayList<ScrollListener> scrollListeners;
    public LifecycleListener lifecycleListener;
    public float pinchScale;
    public float snapshotZoom;
    public float snapshotFocusX;
    public float snapshotFocusY;
    public FilterStream pdfFilter;
    public ExternalAnnotManager externalAnnotManager;
    public Bitmap snapshotBitmap;
    public int touchStartX;
    public float flingVelocityX;
    public float flingVelocityY;
    public int touchStartY;
    public boolean zoomInProgress;
    public boolean hitMinZoom;
    public boolean hitMaxZoom;
    public boolean snapshotInvalid;
    public ArrayList<ViewListener> viewListeners;
    public final ReentrantLock cacheLock;
    public final ReentrantLock snapshotLock;
    public PointF centerPoint;
    public final ReentrantLock renderLock;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int pageGap;
    public SparseArray<android.graphics.Rect> dirtyRects;
    public HashSet pendingPages;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int visibleLeft;
    public int visibleTop;
    public int visibleRight;
    public int visibleBottom;
    public RectF visibleRect;
    public final ReentrantLock docLock;
    public boolean isPaused;
    public int minPageSize;
    public int pageSpacing;
    public boolean isPageMode;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;
    public final MemoryCleaner memoryCleaner;
    public final PageChangeHandler pageChangeHandler;
    public final DownloadHandler downloadHandler;
    public final ContentUpdateHandler contentUpdateHandler;
    public final ActionHandler actionHandler;
    public boolean docLocked;
    public boolean annotsLoaded;
    public boolean isDragging;
    public boolean flinging;
    public SparseArray<double[]> pageRectCache;
    public boolean progressiveRendering;
    public boolean isDocumentOpen;
    public boolean converting;
    public boolean cancelRequested;
    public int snapshotCanvasId;
    public boolean zoomPending;
    public boolean animating;
    public CopyOnWriteArrayList<PageChangeListener> pageListeners;
    public int lastScrollX;
    public int lastScrollY;
    public ScrollPhase pageChangeState;
    public CopyOnWriteArrayList<DocumentLoadListener> docListeners;
    public boolean layoutDirty;
    public double minZoomLimit;
    public double maxZoomLimit;
    public int zoomLimitMode;
    public double refZoomMin;
    public double refZoomMax;
    public double pageModeRefZoomMin;
    public double pageModeRefZoomMax;
    public PagePresentationMode pagePresentationMode;
    public ArrayList annotations;
    public int horizontalOffset;
    public int layoutWidth;
    public Paint borderPaint;
    public Paint debugPaint;
    public PDFDoc pdfDoc;
    public PageTileCache tileCache;
    public OverScroller horizontalScroller;
    public OverScroller verticalScroller;
    public Matrix drawMatrix;
    public InteractionState pageState;
    public int cachedPageCount;
    public boolean rightToLeft;
    public ScrollTracker scrollTracker;
    public long nativePtr;

    public static class LinkInfo {
        private double mX1 = 0;
        private double mX2 = 0;
        private double mY1 = 0;
        private double mY2 = 0;

        private String mUrl = "";

        private LinkInfo() {
        }

        public Rect getRect() {
            try {
                return new Rect(mX1, mY1, mX2, mY2);
            } catch (PDFNetException e) {
                // Null when the coordinates can't form a Rect.
                return null;
            }
        }

        public String getURL() {
            return mUrl;
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int oldPage, int curPage, ScrollPhase state);
    }

    public interface RegionListener {
        void onBitmapRegion(int[] region, int paramInt1, int paramInt2, int paramInt3);
    }

    public interface ScrollListener {
        void onScrollOffsetChanged(int paramInt1, int paramInt2);
    }

    public interface ConversionListener {
        void onConversionStatus(RenderStatus status, int paramInt);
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

        /**
         * Looks up a mode by its numeric code, 1 to 9, each code unique.
         */
        public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);
        public final int value;

        static {
            PagePresentationMode[] values = values();
            for (PagePresentationMode val : values) {
                BY_CODE.put(val.value, val);
            }
        }

        PagePresentationMode(int value) {
            this.value = value;
        }
    }

    public static float findTextProgress(PDFViewCtrl ctrl) {
        return (float) GetFindTextProgress(ctrl.nativePtr);
    }

    // Page rects come as groups of five values: page, x1, y1, x2, y2.
    public static int getPageRight(double[] rects) {
        if (rects != null && rects.length >= 5) {
            int right = (int) rects[3];
            // Only the first two rects are looked at. If the second one starts lower (y1 at index
            // 7 greater than y1 at index 2), its x2 at index 8 is the right edge. For
            // {1,0,0,600,800, 2,0,810,620,1610} this gives 620, not 600.
            return rects.length > 5 && rects[2] < rects[7] ? (int) rects[8] : right;
        }
        return 0;
    }

    public static void onDownloaderUpdateThumb(PDFViewCtrl ctrl, long downloader, int page, int count) {
        try {
            DownloaderUpdateThumb(ctrl.nativePtr, downloader, page, count);
        } catch (Exception e) {
        }
    }

    public static boolean onDownloaderIsCorrectDoc(PDFViewCtrl ctrl, long downloader) {
        // Stays false when the native call throws.
        boolean correct = false;
        try {
            correct = DownloaderIsCorrectDoc(ctrl.nativePtr, downloader);
        } catch (Exception e) {
        }
        return correct;
    }

    public static double[] getSelectionQuads(long selection) {
        return SelectionGetQuads(selection);
    }

    public static String getSelectionAsUnicode(long selection) {
        return SelectionGetAsUnicode(selection);
    }

    public static void onDownloaderUpdateOutline(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderUpdateOutline(ctrl.nativePtr, downloader);
        } catch (Exception e) {
        }
    }

    public static boolean isContinuous(PagePresentationMode mode) {
        // Vertical modes are not counted as continuous here, and isVertical checks them on its
        // own.
        return mode == PagePresentationMode.SINGLE_CONT
                || mode == PagePresentationMode.FACING_CONT
                || mode == PagePresentationMode.FACING_COVER_CONT;
    }

    public static void progressiveRender(PDFViewCtrl ctrl) {
        try {
            // Runs only when progressive rendering is on and colour post-processing mode is 0.
            if (ctrl.progressiveRendering && ctrl.getColorPostProcessMode() == 0) {
                DoProgressiveRender(ctrl.nativePtr);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            if (DEBUG_MEMORY) {
                logNative(4, "progressive render ran out of memory", getLineNumber(true));
            } else {
                Log.e("PDFNet", "progressive render ran out of memory");
            }
            // Running out of memory is logged and answered by freeing memory, not rethrown.
            ctrl.memoryCleaner.cleanUp();
        }
    }

    public static int getLineNumber(boolean callerFrame) {
        if (DEBUG_STACK) {
            // callerFrame true reads the frame at STACK_DEPTH, false reads one frame deeper.
            int offset = !callerFrame ? 1 : 0;
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int depth = STACK_DEPTH;
            // The index is kept inside the stack array: with STACK_DEPTH 2 and offset 1 on a
            // 10-frame stack it reads frame 3, but on a 3-frame stack 2 + 1 >= 3, so it falls back
            // to the last frame (index 2).
            return stackTrace[depth + (depth + offset >= stackTrace.length ? stackTrace.length - 1 - depth : offset)].getLineNumber();
        }
        return 0;
    }

    public static void onDownloaderOpened(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderOpened(ctrl.nativePtr, downloader);
        } catch (Exception e) {
        }
    }

    public static void logNative(int level, String message, int line) {
        try {
            PDFNetInternalTools.LogMessage(level, "WRAPPER - " + android.os.Process.myTid() + " - " + line + ": " + message,
                    "PDFViewCtrl.java", line);
        } catch (Exception e) {
        }
    }

    public static void callSuperScrollTo(PDFViewCtrl ctrl, int x, int y) {
        ctrl.superScrollTo(x, y);
    }

    public static void onDownloaderFinishedDownload(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderFinishedDownload(ctrl.nativePtr, downloader);
        } catch (Exception e) {
        }
    }

    public static void openDocFromHandle(PDFViewCtrl ctrl, long pdfDoc) throws PDFNetException {
        // An already set document is reused and the handle is wrapped only when none exists.
        if (ctrl.pdfDoc == null) {
            ctrl.setDocumentInternal(new PDFDoc(pdfDoc), true);
        } else {
            ctrl.setDocumentInternal(ctrl.pdfDoc, true);
        }
        // A null document after setup is reported as an error, and the page count is cached only
        // on success.
        if (ctrl.pdfDoc == null) {
            throw (new PDFNetException("Unknown", 0, "com.soldebex.pdf.PDFViewCtrl", "openURL()", "openURL(): unknow error, missing password?"));
        } else {
            ctrl.cachedPageCount = ctrl.getPageCount();
        }
    }

    public static void onDownloaderUpdatePage(PDFViewCtrl ctrl, long downloader, int page, int count) {
        try {
            DownloaderUpdatePage(ctrl.nativePtr, downloader, page, count);
        } catch (Exception e) {
        }
    }

    public static boolean isVertical(PagePresentationMode mode) {
        return mode == PagePresentationMode.SINGLE_VERT
                || mode == PagePresentationMode.FACING_VERT
                || mode == PagePresentationMode.FACING_COVER_VERT;
    }

    // Follows the action chain; the visited set guards against cycles.
    public static boolean containsHandledAction(Obj obj, HashSet visited) {
        if (obj != null) {
            try {
                Long objHandle = obj.handle;
                if (!visited.contains(objHandle)) {
                    visited.add(objHandle);
                    Action action = new Action(obj);
                    int type = action.getType();
                    // True if this action or any later one in its chain has type 13, 0 or 9. A
                    // handle already visited ends that branch with false.
                    return type == 13 || type == 0 || type == 9
                            || containsHandledAction(Obj.create(Action.GetNext(action.handle), action.ref), visited);
                }
            } catch (PDFNetException e) {
                // A native error ends the search and counts as not found.
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String readStreamToString(InputStream stream) {
        if (stream == null) {
            // A null stream yields an empty string rather than an error.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                // readLine drops line endings, so the lines are joined with no separator. An
                // IOException returns what was read so far.
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public final void addPageChangeListener(PageChangeListener listener) {
        // Created on first use. Duplicates are kept, unlike region and conversion listeners.
        if (pageListeners == null) {
            pageListeners = new CopyOnWriteArrayList<>();
        }
        pageListeners.add(listener);
    }

    public final int getAnnotTypeUnder(double x, double y) {
        try {
            return GetAnnotTypeUnder(nativePtr, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            // 28 is the fallback type returned when the native call throws.
            return 28;
        }
    }

    public final String redo() throws PDFNetException {
        // An external annotation manager, when set, takes over redo from the viewer.
        ExternalAnnotManager manager = externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.Redo(manager.handle);
        }
        return Redo(nativePtr);
    }

    public final void addRegionListener(RegionListener listener) {
        if (annotListeners == null) {
            annotListeners = new ArrayList<>();
        }
        // A listener that is already registered is not added again.
        if (!annotListeners.contains(listener)) {
            annotListeners.add(listener);
        }
    }

    public final Annot getAnnotationAt(int x, int y) {
        if (pdfDoc != null) {
            // The thresholds are given in dp so hit tolerance scales with screen density.
            double distanceThreshold = convDpToPix(15.0f);
            double minimumLineWeight = convDpToPix(7.0f);
            try {
                return new Annot(GetAnnotationAt(nativePtr, x, y, distanceThreshold, minimumLineWeight), this);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public final void refreshAndUpdate(ViewChangeCollection collection) throws PDFNetException {
        RefreshAndUpdate(nativePtr, collection.handle);
    }

    public final void addConversionListener(ConversionListener listener) {
        if (conversionListeners == null) {
            conversionListeners = new CopyOnWriteArrayList<>();
        }
        if (!conversionListeners.contains(listener)) {
            conversionListeners.add(listener);
        }
    }

    public final ArrayList<Annot> getAnnotationListAt(int x1, int y1, int x2, int y2) {
        ArrayList<Annot> list = new ArrayList<>();
        try {
            for (long annot : GetAnnotationListAt(nativePtr, x1, y1, x2, y2)) {
                list.add(new Annot(annot, this));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public final void requestRender() {
        long ptr = nativePtr;
        // No render is asked for without a native view or while paused.
        if (ptr != 0L && !isPaused) {
            try {
                RequestRender(ptr);
            } catch (Exception e) {
                Log.e("PDFNet", "RR1 " + e.getMessage());
                // After a failure the renderer is reset and the request is tried once more. A
                // second failure is only logged.
                resetRenderer();
                try {
                    RequestRender(nativePtr);
                } catch (Exception e2) {
                    if (e2.getMessage() != null) {
                        Log.e("PDFNet", "RR2 " + e2.getMessage());
                    }
                }
            }
        }
    }

    public final TileRegion getTileRegion(int page, long key) {
        // The tile and its region are read while cacheLock is held.
        this.cacheLock.lock();
        try {
            PageTile tile = tileCache.getTile(page, key, 1);
            if (tile == null) {
                return null;
            }
            TileRegion region = tile.region;
            if (region == null) {
                return null;
            }
            return TileRegion.copy(region);
        } finally {
            this.cacheLock.unlock();
        }
    }

    public final void resume() {
        // isPaused must be cleared before requestRender, which does nothing while paused.
        isPaused = false;
        if (layoutDirty) {
            requestLayout();
        }
        if (nativePtr != 0L && pdfDoc != null) {
            requestRender();
        }
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onResume();
        }
    }

    public final double clampZoom(double zoom) {
        int mode = this.zoomLimitMode;
        // Mode 3 turns clamping off and leaves the hit flags as they were.
        if (mode == 3) {
            return zoom;
        }
        double minZoom;
        double maxZoom;
        // In mode 2 the limits are factors of a reference zoom, e.g. minZoomLimit 0.5 with
        // refZoomMin 2.0 gives a floor of 1.0. Page mode uses its own reference pair.
        if (mode == 2) {
            if (isPageMode) {
                minZoom = minZoomLimit * pageModeRefZoomMin;
                maxZoom = maxZoomLimit * pageModeRefZoomMax;
            } else {
                minZoom = minZoomLimit * refZoomMin;
                maxZoom = maxZoomLimit * refZoomMax;
            }
        } else {
            minZoom = minZoomLimit;
            maxZoom = maxZoomLimit;
        }
        // A negative limit turns that bound off. The max check comes last, so if min exceeds max,
        // max wins.
        if (minZoom >= 0.0 && zoom < minZoom) {
            if (DEBUG) {
                Log.d(TAG, "scale: hit MIN_ZOOM");
            }
            hitMinZoom = true;
            zoom = minZoom;
        } else {
            hitMinZoom = false;
        }
        if (maxZoom >= 0.0 && zoom > maxZoom) {
            if (DEBUG) {
                Log.d(TAG, "scale: hit MAX_ZOOM");
            }
            hitMaxZoom = true;
            return maxZoom;
        }
        hitMaxZoom = false;
        return zoom;
    }

    public final ArrayList<Annot> getAnnotationsOnPage(int page) {
        ArrayList<Annot> list = new ArrayList<>();
        try {
            for (long annot : GetAnnotationsOnPage(nativePtr, page)) {
                list.add(new Annot(annot, this));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public final void rotateClockwise() {
        RotateClockwise(nativePtr);
    }

    // Bounding box of all page rects in the content area, plus page spacing on both sides.
    public final void getCanvasSize(int[] outSize) {
        double[] rects = getPageRectsInRegion(0.0, 0.0, contentWidth, contentHeight);
        int minX;
        int maxX;
        int minY;
        int maxY;
        if (rects.length > 0) {
            minX = (int) Math.min(rects[1], rects[3]);
            maxX = (int) Math.max(rects[1], rects[3]);
            minY = (int) Math.min(rects[2], rects[4]);
            maxY = (int) Math.max(rects[2], rects[4]);
            int length = rects.length;
            for (int idx = 5; idx < length; idx += 5) {
                int x1Idx = idx + 1;
                int x2Idx = idx + 3;
                minX = (int) Math.min(rects[x1Idx], Math.min(rects[x2Idx], minX));
                maxX = (int) Math.max(rects[x1Idx], Math.max(rects[x2Idx], maxX));
                int y1Idx = idx + 2;
                int y2Idx = idx + 4;
                minY = (int) Math.min(rects[y1Idx], Math.min(rects[y2Idx], minY));
                maxY = (int) Math.max(rects[y1Idx], Math.max(rects[y2Idx], maxY));
            }
        } else {
            // With no page rects the size is just twice the spacing.
            minX = 0;
            maxX = 0;
            minY = 0;
            maxY = 0;
        }
        // Each axis gets page spacing on both sides. Pages spanning x 10..610 with spacing 5 give
        // a width of 610.
        int[] spacing = GetPageSpacing(nativePtr);
        int spacingX = spacing[2];
        outSize[0] = maxX - minX + spacingX + spacingX;
        int spacingY = spacing[3];
        outSize[1] = maxY - minY + spacingY + spacingY;
    }

    public final void rotateCounterClockwise() {
        RotateCounterClockwise(nativePtr);
    }

    public final void takeSnapshot(float focusX, float focusY) {
        snapshotZoom = (float) getZoom();
        snapshotFocusX = focusX;
        snapshotFocusY = focusY;
        // An existing snapshot is reused while it is valid and dirty rects are pending. Zoom and
        // focus above are still updated, so they always describe the latest request.
        if (!snapshotInvalid && this.snapshotBitmap != null && dirtyRects.size() > 0) {
            return;
        }
        try {
            snapshotLock.lock();
            try {
                Bitmap bitmap = this.snapshotBitmap;
                // The bitmap is replaced only when its size no longer matches the view. The old
                // one goes back to the pool first, and a fresh ARGB_8888 bitmap is made only when
                // the pool gives none.
                if (bitmap == null || bitmap.getWidth() != viewWidth || this.snapshotBitmap.getHeight() != viewHeight) {
                    BitmapPool pool = BitmapPool.Holder.INSTANCE;
                    pool.recycle(this.snapshotBitmap);
                    Bitmap pooled = pool.obtain(viewWidth, viewHeight);
                    this.snapshotBitmap = pooled == null ? Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888) : pooled;
                }
                boolean taken = renderToBitmap(this.snapshotBitmap);
                if (taken) {
                    snapshotInvalid = false;
                    snapshotCanvasId = getCurCanvasId();
                    if (dirtyRects.size() == 0) {
                        Log.e("DRAW", "Error, we got a snapshot, but rects are empty");
                    }
                } else {
                    Log.e("DRAW", "Error, couldn't take a snapshot");
                    // A failed render is treated like memory pressure, and snapshotInvalid stays
                    // set so the next call tries again.
                    memoryCleaner.cleanUp();
                }
            } finally {
                snapshotLock.unlock();
            }
        } catch (Exception e) {
            return;
        } catch (OutOfMemoryError e) {
            if (DEBUG_MEMORY) {
                logNative(4, "No snapshot due to out of memory", getLineNumber(true));
            } else {
                Log.e("PDFNet", "No snapshot due to out of memory");
            }
            // Running out of memory is logged and answered by freeing memory, not rethrown.
            memoryCleaner.cleanUp();
        }
    }

    public final LinkInfo getLinkAt(int x, int y) throws PDFNetException {
        return GetLinkAt(nativePtr, x, y);
    }

    public final void select(double x1, double y1, double x2, double y2) {
        Select(nativePtr, x1, y1, x2, y2);
    }

    public final void updateCurrentPage(int page) {
        int minScroll = 0;
        setPageState(0, page, false);
        InteractionState state = this.pageState;
        state.targetPage = page;
        state.pendingPage = -1;
        PDFViewCtrl owner = state.owner;
        OverScroller scroller;
        if (isVertical(owner.pagePresentationMode)) {
            scroller = owner.verticalScroller;
        } else {
            scroller = owner.horizontalScroller;
        }
        // Only the scroller for the current orientation is stopped, so no pending fling moves the
        // view after the page change.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        state.pendingFling = false;
        state.needsAdjust = false;
        state.busy = false;
        state.ready = false;
        state.scrollStarted = false;
        state.scrolling = false;
        state.needsScrollX = false;
        state.needsScrollY = false;
        state.scrollOffsetX = 0;
        state.scrollOffsetY = 0;
        ArrayList<ScrollListener> listeners = state.owner.scrollListeners;
        if (listeners != null) {
            for (ScrollListener listener : listeners) {
                // Listeners are told the offsets are back to zero.
                listener.onScrollOffsetChanged(state.scrollOffsetX, state.scrollOffsetY);
            }
        }
        state.scrollDirection = 0;
        PDFViewCtrl stateOwner = state.owner;
        stateOwner.pageChangeState = ScrollPhase.END;
        // Removing queued messages first leaves at most one END notification pending.
        stateOwner.pageChangeHandler.removeMessages(0);
        state.owner.pageChangeHandler.sendEmptyMessage(0);
        state.settled = false;
        // Cached page rects belong to the old position and are cleared before redraw.
        state.owner.pageRectCache.clear();
        state.owner.scrollTracker.reset();
        state.owner.invalidate();
        // From here on only page mode repositions. Going back to an earlier page lands at its far
        // end (max scroll), going forward lands at its start.
        if (isPageMode) {
            if (isVertical(pagePresentationMode)) {
                int maxScrollY = contentHeight - viewHeight;
                int maxScrollX = Math.max(0, getPageRight(getPageRects(this.pageState.currentPage)) - viewWidth);
                int previousPage = this.pageState.previousPage;
                int currentPage = this.pageState.currentPage;
                if (previousPage > currentPage) {
                    scrollTo(maxScrollX, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(0, 0);
                }
                // Integer.MIN_VALUE marks a page with no saved horizontal offset. A saved one wins
                // over the edge chosen above when the page changed.
                int saved = savedScrollX.get(this.pageState.currentPage, Integer.MIN_VALUE);
                int prev = this.pageState.previousPage;
                if (prev != this.pageState.currentPage) {
                    if (saved != Integer.MIN_VALUE) {
                        scrollTo(saved, getCurrentScrollY());
                        return;
                    }
                } else if (this.pageState.hasPendingScroll) {
                    this.pageState.hasPendingScroll = false;
                    if (saved != Integer.MIN_VALUE) {
                        scrollTo(saved, this.pageState.targetScrollY - getPageStartOffset(prev));
                        return;
                    }
                    int mid = getPageMidOffset(prev);
                    scrollTo(this.pageState.anchorOffset >= mid ? maxScrollX : minScroll,
                            this.pageState.targetScrollY - getPageStartOffset(this.pageState.previousPage));
                }
                return;
            }
            int maxScrollX = contentWidth - viewWidth;
            int maxScrollY = Math.max(0, getPageBottom(getPageRects(this.pageState.currentPage)) - viewHeight);
            int previousPage = this.pageState.previousPage;
            int currentPage = this.pageState.currentPage;
            // In right-to-left layout the horizontal ends are swapped, so moving forward starts at
            // maxScrollX.
            if (rightToLeft) {
                if (previousPage > currentPage) {
                    scrollTo(0, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(maxScrollX, 0);
                }
            } else {
                if (previousPage > currentPage) {
                    scrollTo(maxScrollX, maxScrollY);
                } else if (previousPage < currentPage) {
                    scrollTo(0, 0);
                }
            }
            // Integer.MIN_VALUE marks a page with no saved vertical offset.
            int saved = this.savedScrollY.get(this.pageState.currentPage, Integer.MIN_VALUE);
            int prev = this.pageState.previousPage;
            if (prev != this.pageState.currentPage) {
                if (saved != Integer.MIN_VALUE) {
                    scrollTo(getCurrentScrollX(), saved);
                    return;
                }
            } else if (this.pageState.hasPendingScroll) {
                this.pageState.hasPendingScroll = false;
                if (saved != Integer.MIN_VALUE) {
                    scrollTo(this.pageState.targetScrollX - getPageStartOffset(prev), saved);
                    return;
                }
                int mid = getPageMidOffset(prev);
                int y = this.pageState.anchorOffset >= mid ? maxScrollY : minScroll;
                scrollTo(this.pageState.targetScrollX - getPageStartOffset(this.pageState.previousPage), y);
            }
        }
    }
}
