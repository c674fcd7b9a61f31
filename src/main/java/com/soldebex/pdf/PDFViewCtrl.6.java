package com.soldebex.pdf;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>A view for displaying PDF pages.</p>
 *
 * <p>PDFViewCtrl holds a native resource handle.</p>
 */
public class PDFViewCtrl extends ViewGroup {
    public long nativeHandle;
    public long jsCallbackHandle;
    public long lastUpdateTime;
    public PDFDoc pdfDoc;
    public GestureListener toolManager;
    public ExternalAnnotManager externalAnnotManager;
    public boolean zoomEnabled;

    public int currentRotation;
    public double minZoom;
    public double maxZoom;
    public int currentCanvasHeight;
    public int currentCanvasWidth;
    public PageViewMode pageViewMode;
    public PageLayout.PageCache pageCache;
    public TileCache tileCache;
    public ArrayList<PageChangeListener> pageChangeListeners;
    public int curCanvasId;
    public Paint bitmapPaint2;
    public final ReentrantLock cacheLock;
    public int contentWidth;
    public int contentHeight;
    public int backgroundColor;
    public boolean converting;
    public boolean dragging2;
    public MotionEvent lastMotionEvent;
    public PointF centerPoint;
    public boolean animating;
    public boolean dirty;
    public float zoomPivotX;
    public RectF canvasRectF;
    public RectF dstRectF;
    public android.graphics.Rect dstRect;
    public android.graphics.Rect clipRect2;
    public boolean fitEnabled;
    public boolean flinging4;
    public InteractionState pageState;

    public final RenderFinishedHandler renderHandler2;
    public final PageChangeHandler handlerTile;
    public final ContentUpdateHandler delayedHandler;
    public final LongPressHandler handlerZoom;
    public final DialogDismissHandler handlerPan;
    public final SingleTapHandler flingHandler;
    public final CustomEventHandler handlerWord;
    public final RenderUpdateHandler handlerMisc;
    public final FindTextHandler doubleTapHandler;
    public final DownloadHandler scrollHandler;
    public final LayoutHandler handlerSlide;
    public final ErrorReportHandler errorReportHandler;
    public final ThumbAsyncHandler handlerUpdate;
    public final ActionHandler actionCallbackHandler;

    public boolean docLocked;
    public boolean isLayoutDirty;
    public boolean longPressEnabled;
    public Paint boundsPaint;
    public Paint borderPaint2;
    public PasswordDialog activeDialog;
    public double defaultZoom;
    public double baseZoom3;
    public int zoomMode;
    public double densityScaleAlt;
    public SparseArray<RectF> pageRects;
    public SparseArray<RectF> pageRectCacheAlt;
    public int pagePaddingY;
    public int pageCount;
    public boolean rightToLeft;
    public boolean quickScaleEnabled;
    public int canvasPaddingVert;

    public int canvasOffsetY2;
    public int canvasOffsetY;
    public int viewWidth;
    public int viewHeight;
    public int pendingScrollX;
    public boolean isVerticalLocked;
    public boolean isDoubleTapZoomEnabled;
    public boolean isAutoLayout;
    public boolean isProgressive;
    public boolean isPanEnabled;
    public Matrix inverseMatrix;
    public PagePresentationMode presentationMode;
    public boolean continuousMode;
    public OverScroller scroller;
    public int conversionDone;
    public final ReentrantLock renderLock;
    public boolean isDoubleTapZoom;
    public final ReentrantLock renderLock2;
    public int pendingPage;
    public int currentPageIndex;
    public FilterStream pdfFilter2;
    public float flingVelocityX;
    public float displayScale;
    public double coverZoom2;
    public int docGeneration;
    public boolean layoutPending;
    public ViewState viewState;

    public interface CheckedRunnable {
        void run() throws Exception;
    }

    @Override
    public final void finalize() throws Throwable {
        // Teardown goes through destroyView, whose zero-handle check makes repeated calls
        // harmless.
        super.finalize();
        destroyView();
    }

    public final void updatePagePoint(float x, float y) {
        // currentRotation receives a page number here. When the point lies over no page (0 or
        // below), the current page is used instead.
        currentRotation = getPageNumberFromScreenPt(x, y);
        if (currentRotation <= 0) {
            currentRotation = getCurrentPage();
        }
        // Elements 0 and 1 of the result are the page-space x and y, which are stored in
        // flingVelocityX and displayScale.
        double[] pLoc = getPagePositions(x, y, currentRotation);
        flingVelocityX = (float) pLoc[0];
        displayScale = (float) pLoc[1];
    }

    /**
     * Updates the page layout, refreshes the cached page boxes and keeps the zoom within its limits.
     */
    public final void refreshLayout() throws PDFNetException {
        UpdatePageLayout(nativeHandle);
        resetCanvasState();
        isPanEnabled = true;
        requestLayout();
        renderLock2.lock();
        try {
            // Every cached box is cleared first, so a page whose box is not read again below
            // carries no box from the previous layout.
            int[] pageNums = pageCache.getPageNumbers();
            for (int pageNum : pageNums) {
                ((com.soldebex.pdf.PageCacheEntry) ((SparseArray<com.soldebex.pdf.PageCacheEntry>) pageCache.pages).get(pageNum)).box = null;
            }
            int pagebox = getPageBox();
            // With page box 1 the boxes stay cleared; any other mode reloads them from the
            // document.
            if (pagebox != 1) {
                boolean locked = false;
                try {
                    acquireDocReadLock();
                    locked = true;
                    final PDFDoc doc = getDoc();
                    for (int pageNum : pageNums) {
                        // Cached page numbers outside 1..page count are skipped and keep a null
                        // box.
                        if (pageNum <= 0 || pageNum > getPageCount()) {
                            continue;
                        }
                        com.soldebex.pdf.PageCacheEntry cacheEntry = (com.soldebex.pdf.PageCacheEntry) ((SparseArray<com.soldebex.pdf.PageCacheEntry>) pageCache.pages).get(pageNum);
                        final Page page = doc.getPage(pageNum);
                        if (page != null) {
                            cacheEntry.box = page.getBox(pagebox);
                        }
                    }
                } catch (PDFNetException e) {
                    e.printStackTrace();
                } finally {
                    // the read lock is released only if it was acquired
                    if (locked) {
                        releaseDocReadLock();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure leaves the remaining boxes null, and renderLock2 is always released.
            ex.printStackTrace();
        } finally {
            renderLock2.unlock();
        }
        // Zoom limits are enforced only when a document is set and zoomMode is 2.
        if (pdfDoc != null && zoomMode == 2) {
            boolean needsRendering;
            try {
                // Whether rendering was still running is captured before cancelRendering, so it
                // can be restarted at the end. If the query throws, rendering is treated as
                // unfinished.
                needsRendering = !IsFinishedRendering(nativeHandle, false);
            } catch (Exception ex) {
                needsRendering = true;
            }
            double currentZoom = getZoom();
            cancelRendering();
            baseZoom3 = getReferenceZoom();
            defaultZoom = clampToMinZoom(baseZoom3);
            coverZoom2 = getRefZoomRatio();
            densityScaleAlt = clampToMinZoom(coverZoom2);
            if (continuousMode) {
                setPageViewMode(pageViewMode);
            }
            double min;
            double max;
            // Limits scale with the reference zoom rather than being absolute. Example: minZoom
            // 0.5 with coverZoom2 2.0 gives a continuous-mode lower bound of 1.0.
            if (continuousMode) {
                min = minZoom * coverZoom2;
                max = maxZoom * densityScaleAlt;
            } else {
                min = minZoom * baseZoom3;
                max = maxZoom * defaultZoom;
            }
            if (currentZoom < min) {
                setZoomLevel(min);
            }
            // The upper limit is checked last, so if min exceeds max the zoom ends at max.
            if (currentZoom > max) {
                setZoomLevel(max);
            }
            if (needsRendering) {
                requestRenderSafe();
            }
        }
    }

    public final void destroyView() {
        // A zero handle means the view was already destroyed, so a later call, including the one
        // from finalize, does nothing.
        if (nativeHandle != 0L) {
            RequestQueue requestQueue = RequestQueue.Holder.INSTANCE;
            // The shared request queue is disabled while it is flushed so nothing is added
            // mid-flush. It is enabled again because the same instance outlives this view.
            requestQueue.enabled = false;
            requestQueue.flush();
            com.soldebex.pdf.JobQueue.Holder.INSTANCE.clear();
            requestQueue.enabled = true;
            GestureListener toolManager2 = this.toolManager;
            if (toolManager2 != null) {
                toolManager2.onDestroy();
            }

            // The whole teardown below runs while renderLock is held.
            renderLock.lock();
            try {
                // Dismissal failures are ignored so that teardown continues.
                Dialog dialog = activeDialog;
                if (dialog != null && dialog.isShowing()) {
                    activeDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
            // Order matters: rendering is paused and both caches are emptied under renderLock2
            // before the document is closed. Only then is the native view destroyed, pending
            // handler messages removed, and the render data and filter freed.
            try {
                pauseRendering();
                renderLock2.lock();
                try {
                    tileCache.clear(2);
                    pageCache.clear();
                } finally {
                    renderLock2.unlock();
                }

                CloseDoc(nativeHandle);
                pdfDoc = null;

                pauseRendering();
                if (nativeHandle != 0L) {
                    try {
                        Destroy(nativeHandle);
                        // The handle is zeroed only after Destroy returns; if Destroy throws, the
                        // handle keeps its value.
                        nativeHandle = 0L;
                    } catch (Exception ignored) {

                    }
                }
                removeAllHandlerCallbacks();
                if (lastUpdateTime != 0L) {
                    try {
                        // lastUpdateTime is passed as the render-data handle and is zeroed once
                        // that data is released.
                        DestroyRenderData(lastUpdateTime, 0L, 0L, 0L, 0L, 0L, jsCallbackHandle);
                        lastUpdateTime = 0L;
                    } catch (Exception ignored) {

                    }
                }
                if (pdfFilter2 != null) {
                    pdfFilter2.destroy();
                    pdfFilter2 = null;
                }
            } catch (Exception e) {
                // Failures are logged only when they carry a message; renderLock is released
                // either way.
                if (e.getMessage() != null) {
                    Log.e("PDFNet", e.getMessage());
                }
            } finally {
                renderLock.unlock();
            }
        }
    }

    /**
     * This function tells PDFViewCtrl to jump to the given annotation in the ExternalAnnotManager (if one has been set).
     *
     * @param id The id of the annotation to jump to.
     */
    public final void jumpToAnnot(String id) {
        // Without an external manager this returns at once. Any failure during the jump is
        // swallowed.
        if (externalAnnotManager == null) {
            return;
        }
        try {
            long handle = ExternalAnnotManager.JumpToAnnotWithID(externalAnnotManager.impl, id);
            if (handle != 0L) {
                new Rect(handle);
            }
            resetCanvasState();
            // The view scrolls to the positions reported after the canvas state is reset.
            scrollTo(getHScrollPos2(), getVScrollInt());
        } catch (Exception ignored) {

        }
    }

    /* Whether the annotations of the specified page have been prepared. */
    public final boolean areAnnotsPrepared(int pageNum) {
        boolean result = false;
        try {
            // Returns false when the native call throws.
            result = WereAnnotsForMousePrepared(nativeHandle, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get the sizes of the canvas of all measured pages
     *
     * @return the canvas pixel sizes.
     */
    public long[] getAllCanvasPixelSizes() {
        return GetAllCanvasPixelSizes(nativeHandle);
    }

    /**
     * @return The canvas height.
     */
    public double getCanvasHeight() {
        return GetCanvasHeight(nativeHandle);
    }

    /**
     * @return The canvas width.
     */
    public double getCanvasWidth() {
        return GetCanvasWidth(nativeHandle);
    }

    /**
     * Get the client background color.
     * <p>
     * This is simply a color that can be set and is stored in the {@link PDFViewCtrl} instance.
     *
     * @return The background color.
     */
    public int getClientBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return The color post process mode used for rendering.
     */
    public int getColorPostProcessMode() throws PDFNetException {
        return GetColorPostProcessMode(nativeHandle);
    }

    /**
     * The current ID of the canvas.
     *
     * @return The ID of the current canvas.
     */
    public int getCurCanvasId() {
        return GetCurCanvasId(nativeHandle);
    }

    /**
     * Returns the current mouse position recorded by PDFViewCtrl.
     *
     * @return the current mouse position recorded by PDFViewCtrl.
     */
    public PointF getCurrentMousePosition() {
        PointF newPoint;
        cacheLock.lock();
        // A copy is made under cacheLock so that x and y come from the same update and callers
        // cannot change the stored point.
        newPoint = new PointF(centerPoint.x, centerPoint.y);
        cacheLock.unlock();
        return newPoint;
    }

    /**
     * Provides the number of the page that is currently displayed on the screen.
     *
     * @return The page number that is currently displayed on the screen, or 0 if no document is set.
     */
    public int getCurrentPage() {
        if (pdfDoc == null) {
            return 0;
        } else if (isDoubleTapZoomEnabled && pageState.scrolling) {
            return pageState.maxPage;
        }

        // when we're not scrolling, then the current page can be determined fully from
        // native code, otherwise, we need to ask the system to tell us which is the most visible page.
        boolean notScrolling;
        // While a fling is still running, continuous layouts and the facing layouts work out the
        // page from visible areas. Single non-continuous layouts still ask native code.
        if (!scroller.isFinished() && flinging4) {
            if (!isContinuous(presentationMode)) {
                boolean facingMode = presentationMode == PagePresentationMode.FACING ||
                        presentationMode == PagePresentationMode.FACING_CONT ||
                        presentationMode == PagePresentationMode.FACING_COVER ||
                        presentationMode == PagePresentationMode.FACING_COVER_CONT ||
                        presentationMode == PagePresentationMode.FACING_VERT ||
                        presentationMode == PagePresentationMode.FACING_COVER_VERT;
                notScrolling = !facingMode;
            } else {
                notScrolling = false;
            }
        } else {
            notScrolling = true;
        }

        if (notScrolling) {
            return GetCurrentPage(nativeHandle);
        } else {
            // determine the best page given the current position.
            int newPage = 0;
            int sx = getScrollX();
            int sy = getScrollY();

            // the visible area runs from (sx, sy) to (sx + viewWidth, sy + viewHeight)
            double[] rects = getPageRects(sx, sy, sx + viewWidth, sy + viewHeight);
            if (rects == null || rects.length == 0) {
                // fallback
                return GetCurrentPage(nativeHandle);
            } else {
                // Each page takes five doubles in the returned array: page number, min x, min y,
                // max x, max y, in the same scroll coordinates as sx and sy.
                int rectCount = rects.length / 5;
                double maxIntersectArea = 0;
                for (int i = 0; i < rectCount; i++) {
                    int oStart = (i * 5);
                    double pageNum = rects[oStart];
                    double pMinX = rects[oStart + 1];
                    double pMinY = rects[oStart + 2];
                    double pMaxX = rects[oStart + 3];
                    double pMaxY = rects[oStart + 4];

                    // Each page box is clipped to the visible area so that only its on-screen part
                    // counts. The page with the largest visible area wins, and on a tie the
                    // earlier page is kept because the comparison is strict.
                    if (pMinX < sx) pMinX = sx;
                    if (pMinY < sy) pMinY = sy;
                    if (pMaxX > sx + viewWidth) pMaxX = sx + viewWidth;
                    if (pMaxY > sy + viewHeight) pMaxY = sy + viewHeight;

                    // calculate the intersecting area for the rect
                    double rectArea = (pMaxY - pMinY) * (pMaxX - pMinX);
                    if (rectArea < 0) {
                        rectArea = rectArea * -1;
                    }
                    if (rectArea > maxIntersectArea) {
                        maxIntersectArea = rectArea;
                        newPage = (int) pageNum;
                    }
                }

                // newPage stays 0 if no box has an area above zero, and it is capped at the
                // document's page count.
                if (newPage > getPageCount()) {
                    newPage = getPageCount();
                }
                return newPage;
            }
        }
    }

    /**
     * Provides the device transform as a Matrix2D.
     *
     * @return The current transform matrix.
     */
    public Matrix2D getDeviceTransform() {
        long _pdfTransform = GetDeviceTransform(nativeHandle, -1);
        return new Matrix2D(_pdfTransform);
    }

    /**
     * @return Whether directional lock is enabled.
     */
    public boolean getDirectionalLockEnabled() {
        return isVerticalLocked;
    }

    /**
     * @return The padding for the PDFViewCtrl at the bottom to account for the display cutout or notch that is found in most
     * newer smartphone devices.
     */
    public int getDisplayCutoutBottom() {
        return this.pagePaddingY;
    }

    /**
     * @return The padding for the PDFViewCtrl at the top to account for the display cutout or notch that is found in most
     * newer smartphone devices.
     */
    public int getDisplayCutoutTop() {
        return this.pageCount;
    }

    /**
     * @return The {@link PDFDoc} instance tied to this instance of the {@link PDFViewCtrl}.
     */
    public PDFDoc getDoc() {
        return pdfDoc;
    }

    public ExternalAnnotManager getExternalAnnotManager() throws PDFNetException, NullPointerException {
        if (externalAnnotManager != null) {
            return externalAnnotManager;
        }
        // This throws NullPointerException rather than returning null when no manager is set.
        throw new NullPointerException("ExternalAnnotManager is not set");
    }

    public int getHScrollPos() {
        // Continuous mode takes the position from getHScrollPos2; other modes use the view's own
        // scroll.
        if (PDFViewCtrl.this.continuousMode) {
            return getHScrollPos2();
        }
        return getScrollX();
    }

    /**
     * @return Whether long press is enabled.
     */
    public boolean getLongPressEnabled() {
        return longPressEnabled;
    }

    /**
     * Provides information on the next action that can be redone.
     *
     * @return The next redo action info.
     */
    public String getNextRedoInfo() throws PDFNetException {
        // When an external annotation manager is set, it supplies the undo and redo info instead
        // of the view.
        if (externalAnnotManager != null) {
            return ExternalAnnotManager.GetNextRedoInfo(externalAnnotManager.impl);
        }
        return GetNextRedoInfo(nativeHandle);
    }

    /**
     * Provides information on the next action that can be undone.
     *
     * @return The next undo action info.
     */
    public String getNextUndoInfo() throws PDFNetException {
        if (externalAnnotManager != null) {
            return ExternalAnnotManager.GetNextUndoInfo(externalAnnotManager.impl);
        }
        return GetNextUndoInfo(nativeHandle);
    }

    /**
     * @return The {@link com.soldebex.pdf.ocg.Context} instance for the document,
     * or null if there is none.
     */
    public com.soldebex.pdf.ocg.Context getOCGContext() throws PDFNetException {
        long ctx = GetOCGContext(nativeHandle);
        // A zero context handle is returned as null.
        return (ctx == 0L) ? null : new com.soldebex.pdf.ocg.Context(ctx, PDFViewCtrl.this);
    }

    /**
     * @return The page box mode used for rendering.
     */
    public int getPageBox() throws PDFNetException {
        return GetPageBox(nativeHandle);
    }

    /**
     * Provides the total number of pages in the current document.
     *
     * @return The current number of pages in the document loaded in the PDFViewCtrl.
     */
    public int getPageCount() {
        return GetPagesCount(nativeHandle);
    }

    /**
     * This returns the currently set {@link PagePresentationMode} of the PDFViewCtrl.
     *
     * @return The current page presentation mode.
     */
    public PagePresentationMode getPagePresentationMode() {
        PagePresentationMode presentationMode = this.presentationMode;
        boolean overrideMode = presentationMode != null &&
                (presentationMode == PagePresentationMode.SINGLE_VERT ||
                        presentationMode == PagePresentationMode.FACING_VERT ||
                        presentationMode == PagePresentationMode.FACING_COVER_VERT);

        // Vertical modes are answered from the field without asking native code. A native code
        // missing from BY_CODE yields null.
        if (overrideMode) {
            return presentationMode;
        }

        int mode = GetPagePresentationMode(nativeHandle);
        return PagePresentationMode.BY_CODE.get(mode);
    }

    /**
     * Provides the reference page's view mode.
     *
     * @return the current reference page's view mode.
     */
    public PageViewMode getPageRefViewMode() {
        return PageViewMode.fromValue(GetPageRefViewMode(nativeHandle));
    }

    /**
     * @return The page rotation.
     */
    public int getPageRotation() {
        return GetRotation(nativeHandle);
    }

    /**
     * Get canvas transform matrix while using page sliding animation
     */
    public Matrix getPageSlidingCanvasTransform() {
        Matrix mat = new Matrix();
        mat.set(inverseMatrix);
        return mat;
    }

    /**
     * Gets the page view mode from the internal cache.
     *
     * @return The page view mode type.
     */
    public PageViewMode getPageViewMode() {
        return PageViewMode.fromValue(GetPageViewMode(nativeHandle));
    }

    /**
     * @return The preferred page view mode.
     */
    public PageViewMode getPreferredViewMode() {
        return pageViewMode;
    }

    /**
     * @return Whether progressive rendering is enabled.
     */
    public boolean getProgressiveRendering() {
        return isProgressive;
    }

    /**
     * Returns whether or not quick scale is enabled.
     *
     * @return Whether quick scale is enabled.
     */
    @TargetApi(19)
    public boolean getQuickScaleEnabled() {
        return quickScaleEnabled;
    }

    /**
     * @return whether the current language is set to right to left.
     */
    public boolean getRightToLeftLanguage() {
        return rightToLeft;
    }

    /**
     * Provides the index of the first page where selection begins.
     *
     * @return The index of the first page where selection begins.
     */
    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(nativeHandle);
    }

    /**
     * Provides the index of the last page where selection ends.
     *
     * @return The index of the last page where selection ends.
     */
    public int getSelectionEndPage() {
        return GetSelectionEndPage(nativeHandle);
    }

    /**
     * Get x coordinate of the page sliding offset value, return 0 if it's not sliding
     */
    public int getSlidingScrollX() {
        return pageState.scrolling ? pageState.scrollOffsetX : 0;
    }

    /**
     * Get y coordinate of the page sliding offset value, return 0 if it's not sliding
     */
    public int getSlidingScrollY() {
        return pageState.scrolling ? pageState.scrollOffsetY : 0;
    }

    /**
     * @return The tool manager associated with this {@link PDFViewCtrl}.
     */
    public GestureListener getToolManager() {
        return toolManager;
    }

    public int getVScrollPos() {
        if (PDFViewCtrl.this.continuousMode) {
            return getVScrollInt();
        }
        return getScrollY();
    }

    public int getViewCanvasHeight() {
        return this.contentHeight;
    }

    public int getViewCanvasWidth() {
        return this.contentWidth;
    }

    /**
     * Provides an array of integers containing the numbers of the visible pages on the screen.
     *
     * @return An array of integers containing the numbers of the visible pages on the screen.
     */
    public int[] getVisiblePages() {
        return GetVisiblePages(nativeHandle);
    }

    public int[] getVisiblePagesInTransition() {
        // While sliding, the result holds the pages shown for the page at the slide position and
        // for its previous and next neighbours. They come in that order, and each page appears
        // once.
        if (pageState.scrolling) {
            // When view and content sizes differ outside continuous mode, the canvas offsets are
            // used in place of the view's scroll position.
            int c = viewWidth != contentWidth && !continuousMode ? canvasOffsetY : getScrollX();
            int v = viewHeight != contentHeight && !continuousMode ? canvasPaddingVert : getScrollY();
            int visibleIndex;
            // Vertical modes find the page from the y position; all other modes use x.
            if (isVertical(presentationMode)) {
                visibleIndex = getPageAtPosition(v);
            } else {
                visibleIndex = getPageAtPosition(c);
            }
            int previousIndex = pageState.previousPage(visibleIndex);
            int nextIndex = pageState.nextPage(visibleIndex);

            ArrayList<Integer> visiblePageList = new ArrayList<>();

            for (Integer index : getPagesForPage(previousIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }
            for (Integer index : getPagesForPage(visibleIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }
            for (Integer index : getPagesForPage(nextIndex)) {
                if (!visiblePageList.contains(index)) {
                    visiblePageList.add(index);
                }
            }

            int[] visiblePageArray = new int[visiblePageList.size()];
            int i = 0;
            for (int page : visiblePageList) {
                visiblePageArray[i++] = page;
            }
            return visiblePageArray;
        } else {
            return getVisiblePages();
        }
    }

    public final double getRefZoomRatio() {
        // The fit modes take their reference zoom from native code; ZOOM and NOT_DEFINED use 1.0.
        if ((pageViewMode == PageViewMode.FIT_PAGE) ||
                (pageViewMode == PageViewMode.FIT_WIDTH) ||
                (pageViewMode == PageViewMode.FIT_HEIGHT)) {
            return GetRefZoom(nativeHandle, pageViewMode.value);
        }
        return 1.0;
    }

    /*
     * Update the encapsulated cache rectangles after scrolling.
     *
     * @param deltaY Vertical offset subtracted from the current scroll position
     */
    public final void updateRenderedRects(int deltaY) {
        // The alt cache is rebuilt from scratch on each call, so pages that leave the window are
        // dropped.
        pageRectCacheAlt.clear();
        int y = getScrollY() - deltaY;

        // cover five view heights above and below the visible area
        double[] rects = getPageRects(0.0, y - viewHeight * 5, contentWidth, viewHeight * 6 + y);

        int rectCount = rects.length / 5;
        for (int i = 0; i < rectCount; i++) {
            int oStart = i * 5;
            int page = (int) rects[oStart];
            float mx1 = (float) rects[oStart + 1];
            float my1 = (float) rects[oStart + 2];
            float mx2 = (float) rects[oStart + 3];
            float my2 = (float) rects[oStart + 4];
            pageRectCacheAlt.put(page, new RectF(mx1, my1, mx2, my2));
        }

        // pageRects entries are shifted in place by the current scroll offset, so each call moves
        // them again.
        for (int i = 0; i < pageRects.size(); i++) {
            RectF rect = pageRects.valueAt(i);
            float xPos = rect.left + getScrollX();
            float yPos = rect.top + getScrollY();
            rect.set(xPos, yPos, xPos + rect.width(), yPos + rect.height());
        }
    }

    /**
     * Get current zoom level.
     *
     * @return The current zoom level.
     */
    public double getZoom() {
        return GetZoom(nativeHandle);
    }

    /**
     * Check if zoom is enabled.
     *
     * @return Whether zoom is enabled.
     */
    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    public final boolean areWordsPrepared(int pageNum) {
        boolean result = false;
        try {
            // Returns false when the native call throws.
            result = WereWordsPrepared(nativeHandle, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void runWithDocLock(CheckedRunnable caller) throws Exception {
        // The lock is taken before the try block, so if setDocLock throws, releaseDocLock is not
        // called.
        setDocLock(true);
        try {
            caller.run();
        } finally {
            releaseDocLock();
        }
    }

    /* Lock or unlock the native PDFViewCtrl. */
    public final void setDocLock(boolean lock) throws PDFNetException {
        // This throws once destroyView has zeroed the handle. docLocked is set before the native
        // call.
        if (nativeHandle == 0L) {
            throw new PDFNetException("", 0L, "PDFViewCtrl.java", "docLock", "PDFViewCtrl is destroyed");
        } else {
            this.docLocked = lock;
            DocLock(nativeHandle, lock);
        }
    }

    public final void removeAllHandlerCallbacks() {
        // A null token removes every pending callback and message from each handler.
        this.renderHandler2.removeCallbacksAndMessages(null);
        this.delayedHandler.removeCallbacksAndMessages(null);
        this.flingHandler.removeCallbacksAndMessages(null);
        this.handlerPan.removeCallbacksAndMessages(null);
        this.handlerZoom.removeCallbacksAndMessages(null);
        this.handlerWord.removeCallbacksAndMessages(null);
        this.handlerMisc.removeCallbacksAndMessages(null);
        this.actionCallbackHandler.removeCallbacksAndMessages(null);
        this.doubleTapHandler.removeCallbacksAndMessages(null);
        this.scrollHandler.removeCallbacksAndMessages(null);
        this.handlerTile.removeCallbacksAndMessages(null);
        this.handlerSlide.removeCallbacksAndMessages(null);
        this.errorReportHandler.removeCallbacksAndMessages(null);
        this.handlerUpdate.removeCallbacksAndMessages(null);
    }

    /**
     * Returns whether the View will be drawn to by a HardwareRenderer.
     *
     * @return True if this View is backed by a hardware specific rendering API, false otherwise.
     */
    @Override
    public final boolean isHardwareAccelerated() {
        return super.isHardwareAccelerated();
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        public final int value;
        public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);

        static {
            for (PageViewMode e : PageViewMode.values()) {
                BY_CODE.put(e.value, e);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        public static PageViewMode fromValue(int code) {
            // Returns null for a code that matches none of the constants.
            return BY_CODE.get(code);
        }
    }

    /**
     * Ways of laying out the pages of a document.
     */
    public enum PagePresentationMode {
        /**
         * Codes start at 1; no constant has code 0.
         */
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        public final int value;
        public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);

        static {
            for (PagePresentationMode e : PagePresentationMode.values()) {
                BY_CODE.put(e.value, e);
            }
        }

        PagePresentationMode(int value) {
            this.value = value;
        }
    }

    public enum RenderStatus {
        FINISHED,
        PROGRESS,
        FAILED,
    }
}
