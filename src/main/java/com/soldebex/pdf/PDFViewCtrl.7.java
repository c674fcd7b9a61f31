package com.soldebex.pdf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import viewer.GestureHandler;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    public static boolean DEBUG = false;
    public boolean docLocked;
    public boolean dirty;
    public AnnotPainterListener toolManager;
    public float densityScale;
    public boolean dragging;
    public boolean animating;
    public float anchorX;
    public boolean isPinchPending;
    public float anchorY;
    public int anchorPage;
    public float displayScale;
    public com.soldebex.filters.FilterStream pdfFilter;
    public float lastFocusX;
    public float lastFocusY;
    public Bitmap pageBitmap;
    public int pageSpacing;
    public float flingVelocityX;
    public int currentPage2;
    public float lastScale;
    public int curCanvasId;
    public boolean isDragging;
    public float accumulatedScale;
    public boolean fitEnabled;
    public boolean converting;
    public ArrayList<PageChangeListener> pageChangeListeners;
    public final ReentrantLock renderLock2;
    public final ReentrantLock renderLock;
    public int currentPageIndex;
    public int currentCanvasId;
    public int currentRotation;
    public HashSet pendingPages;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int horizontalOffset;
    public int pendingPage;
    public int verticalOffset;
    public RectF visibleRect;
    public double minZoom2;
    public final ReentrantLock cacheLock;
    public boolean zoomEnabled;
    public int currentTileNum;
    public boolean continuousMode;
    public SparseIntArray pageOffsetsX;
    public SparseIntArray pageColumnOffsets;
    public boolean isAnnotationMode;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect rectPage2;
    public android.graphics.Rect pageRect;
    public android.graphics.Rect intersectRect;
    public android.graphics.Rect rectPage5;
    public android.graphics.Rect canvasRect;
    public android.graphics.Rect gapRect;
    public final ScrollHandler scrollHandler;
    public final DelayedHandler delayedHandler;
    public final FlingHandler flingHandler;
    public final ZoomHandler zoomHandler;
    public boolean controlReadyNotified;
    public boolean flinging4;
    public boolean isAutoLayout;
    public boolean isPageSnapEnabled;
    public SparseArray<double[]> doubleCache;
    public int layoutWidth;
    public boolean isPanEnabled;
    public boolean isScaling;
    public boolean centeringEnabled;
    public int minPageSize;
    public boolean isParenting;
    public boolean hasPendingUpdate;
    public double minZoom;
    public double maxZoom;
    public int zoomMode;
    public double baseZoom3;
    public double defaultZoom;
    public double coverZoom;
    public double densityScaleAlt;
    public PageViewMode currentViewMode;
    public PagePresentationMode presentationMode;
    public int currentPage3;
    public Paint bitmapPaint;
    public Paint highlightPaint;
    public Paint backgroundPaint;
    public Paint boundsPaint;
    public Paint bitmapPaint2;
    public Paint debugBluePaint;
    public Paint backgroundPaint2;
    public Paint borderPaint;
    public Paint debugTextPaint;
    public PDFDoc pdfDoc;
    public TileCache tileCache;
    public GestureHandler pageCache;
    public OverScroller scroller;
    public OverScroller pageScroller;
    public Matrix drawMatrix;
    public android.graphics.Rect clipRect2;
    public android.graphics.Rect dstRect;
    public RectF canvasRectF;
    public RectF dstRectF;
    public boolean flinging3;
    public boolean isDoubleTapZoomEnabled;
    public InteractionState pageState;
    public FlingAnimator animator;
    public ConversionProgress conversion;
    public long nativeHandle;

    public interface CheckedRunnable {
        void run() throws Exception;
    }

    public interface ScrollListener {
        void onScrollOffsetChanged(int oldScrollOffsetX, int oldScrollOffsetY);
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
        public final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode type : modes) {
                BY_CODE.put(type.value, type);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code that matches no mode.
         */
        public static PageViewMode fromValue(int value) {
            return BY_CODE.get(value);
        }
    }

    public enum GestureType {
        SCROLLING, PINCH, FLING, DOUBLE_TAP, PAGE_SLIDING, OTHER
    }


    public final void drawFullResTile(Canvas canvas, int pageIndex) {
        try {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            clipRect.set(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);

            double[] quads = doubleCache.get(pageIndex);
            if (quads != null && quads.length != 0) {
                int quadCount = quads.length;
                boolean isVertical = isVertical(presentationMode);
                int offsetX = isVertical ? 0 : computeScrollOffsetForPage(pageIndex);
                int scrollY2 = getScrollY();
                int offsetY = isVertical ? computeScrollOffsetForPage(pageIndex) : 0;
                int scrollX2 = getScrollX();

                int scrollOffX = 0;
                int scrollOffY = 0;
                InteractionState state = pageState;
                int anchorPageIndex = state.startCanvasId;

                int overlap;
                int extra;
                if (continuousMode) {
                    if (pageIndex == anchorPageIndex) {
                        if (isVertical) {
                            scrollOffX = state.scrollOffsetX;
                        } else {
                            scrollOffY = state.scrollOffsetY;
                        }
                    } else if (pageIndex < anchorPageIndex) {
                        if (isVertical) {
                            overlap = getPageFromQuads(quads);
                            // A page before the anchor is scrolled to its far edge: its extent
                            // minus the view size, never below 0.
                            scrollOffX = Math.max(0, overlap - viewWidth);
                        } else {
                            overlap = getPageFromPoints(quads);
                            scrollOffY = Math.max(0, overlap - viewHeight);
                        }
                    }

                    // Pages other than the anchor use their remembered scroll offsets, if any
                    if (pageIndex != anchorPageIndex) {
                        // Integer.MIN_VALUE marks a page with no remembered offset. Such a page
                        // keeps the offset computed above, or 0.
                        extra = pageOffsetsX.get(pageIndex, Integer.MIN_VALUE);
                        overlap = pageColumnOffsets.get(pageIndex, Integer.MIN_VALUE);
                        if (!isVertical) {
                            if (overlap != Integer.MIN_VALUE) {
                                scrollOffY = overlap;
                            }
                        } else if (extra != Integer.MIN_VALUE) {
                            scrollOffX = extra;
                        }
                    }
                } else if ((state.needsScrollX || state.needsScrollY || state.needsAdjust) && pageIndex == anchorPageIndex) {
                    scrollOffX = state.scrollOffsetX;
                    scrollOffY = state.scrollOffsetY;
                }

                if (isVertical) {
                    canvasRect.set(scrollX2, offsetY, scrollX2 + viewWidth, offsetY + viewHeight);
                } else {
                    canvasRect.set(offsetX, scrollY2, offsetX + viewWidth, scrollY2 + viewHeight);
                }

                // Each record is five doubles: page id, left, top, right, bottom. Left and top are
                // rounded, while right and bottom are truncated.
                for (int i = 0; i < quadCount; i += 5) {
                    int pid = (int) quads[i];
                    rectPage2.set(
                            (int) (quads[i + 1] + 0.5) + canvasRect.left - scrollOffX,
                            (int) (quads[i + 2] + 0.5) + canvasRect.top - scrollOffY,
                            (int) quads[i + 3] + canvasRect.left - scrollOffX,
                            (int) quads[i + 4] + canvasRect.top - scrollOffY);
                    pageRect.set(rectPage2);
                    if (rectPage2.intersect(clipRect)) {
                        intersectRect.set(rectPage2.left - pageRect.left, rectPage2.top - pageRect.top, rectPage2.right - pageRect.left, rectPage2.bottom - pageRect.top);

                        // Level 0 tiles are drawn first, so level 1 tiles paint over them. Level 1
                        // tiles whose id is in pendingPages are skipped, which leaves the level 0
                        // content visible.
                        for (Tile t : tileCache.getTiles(pid, 0).tiles.values()) {
                            rectPage5.set(t.x, t.y, t.x + t.width, t.y + t.height);
                            if (rectPage5.intersect(intersectRect)) {
                                drawTile(canvas, t, 0, 0);
                            }
                        }

                        for (Tile t : tileCache.getTiles(pid, 1).tiles.values()) {
                            rectPage5.set(t.x, t.y, t.x + t.width, t.y + t.height);
                            if (rectPage5.intersect(intersectRect) && !pendingPages.contains(t.id)) {
                                drawTile(canvas, t, 0, 0);
                            }
                        }
                    }
                }
                // When a single page is scrolled past its start, the strip it uncovered is filled
                // with the background. Without this, stale pixels would show there.
                if (!continuousMode && (scrollOffX > 0 || scrollOffY > 0)) {
                    android.graphics.Rect gap = gapRect;
                    if (isVertical) {
                        gap.set(0, offsetY - scrollOffY, viewWidth, offsetY);
                    } else {
                        gap.set(offsetX - scrollOffX, 0, offsetX, viewHeight);
                    }
                    canvas.drawRect(gapRect, backgroundPaint);
                }
            }
        } catch (Exception e) {
            Log.e("PDFNet", "drawFullResTileForCanvas error for canvas " + pageIndex + ": " + e.toString());
        }
    }

    /**
     * Throws once the native handle is 0 instead of passing a null handle to native code.
     */
    public final void acquireDocReadLock() throws PDFNetException {
        if (nativeHandle == 0) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "docLockRead", "PDFViewCtrl is destroyed");
        } else {
            DocLockRead(nativeHandle);
        }
    }


    public final void scrollToCurrentPage() {
        double[] offsets = getPageOffsets(anchorX, anchorY, anchorPage);
        // Scrolls only vertically, by the page offset minus densityScale, truncated to an int.
        int targetY = (int) ((float) offsets[1] - densityScale);
        scrollBy(0, targetY);
    }

    public final void drawTilesForCanvas(Canvas canvas, int paddingLeft, int paddingTop, int scrollX, int scrollY, boolean useBitmap) {
        double[] quads = getPageRects(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
        if (quads == null) {
            return;
        }

        // The page rectangles come as five-value records: id, left, top, right, bottom.
        int quadCount = quads.length / 5;
        boolean hasProgress = false;
        int offsetX = 0;
        int offsetY = 0;
        if (isPageOffsetActive()) {
            boolean isVertical = isVertical(presentationMode);

            if (isVertical) {
                if (continuousMode) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                offsetY = verticalOffset;
            } else {
                if (continuousMode) {
                    horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                offsetX = horizontalOffset;
            }
        }


        for (int q = 0; q < quadCount; q++) {
            int i = q * 5;
            int pageId = (int) quads[i];
            boolean hasThumbnail = false;
            if (useBitmap) {
                RectF dstRect = new RectF();
                Bitmap thumb = getRotatedThumbnail(dstRect, pageId);
                if (thumb != null) {
                    hasThumbnail = true;
                    float pageWidth = thumb.getWidth();
                    float pageHeight = thumb.getHeight();
                    float viewLeft = (float) quads[i + 1];
                    float viewTop = (float) quads[i + 2];
                    float viewRight = (float) quads[i + 3];
                    float viewBottom = (float) quads[i + 4];
                    float rectWidth = viewRight - viewLeft;
                    float rectHeight = viewBottom - viewTop;


                    canvas.save();
                    try {
                        canvas.clipRect(viewLeft + offsetX, viewTop + offsetY, viewRight + offsetX, viewBottom + offsetY, Region.Op.INTERSECT);

                        // Extend the page rectangle by the thumbnail's margins
                        float scaleX = rectWidth / (pageWidth + dstRect.left + dstRect.right);
                        float left = viewLeft - dstRect.left * scaleX;
                        float right = dstRect.right * scaleX + viewRight;
                        float scaleY = rectHeight / (pageHeight + dstRect.top + dstRect.bottom);
                        float top = viewTop - dstRect.top * scaleY;
                        float bottom = dstRect.bottom * scaleY + viewBottom;

                        float totalWidth = right - left;
                        float totalHeight = bottom - top;
                        float clipLeft = Math.max((float) paddingLeft, left);
                        float clipTop = Math.max((float) paddingTop, top);
                        float clipRight = Math.min((float) (viewWidth + paddingLeft), right);
                        float clipBottom = Math.min((float) (viewHeight + paddingTop), bottom);

                        // Maps the visible part of the widened rectangle back into thumbnail
                        // pixels by proportion. A clip starting a quarter of the way across
                        // totalWidth starts a quarter of the way across pageWidth.
                        canvasRectF.set((clipLeft - left) / totalWidth * pageWidth, (clipTop - top) / totalHeight * pageHeight, (clipRight - left) / totalWidth * pageWidth, (clipBottom - top) / totalHeight * pageHeight);
                        dstRectF.set(clipLeft + offsetX, clipTop + offsetY, clipRight + offsetX, clipBottom + offsetY);
                        drawMatrix.setRectToRect(canvasRectF, dstRectF, Matrix.ScaleToFit.CENTER);
                        // Filtering is enabled only for the scaled thumbnail. It is turned off
                        // again so tiles drawn later with the same paint stay unfiltered.
                        bitmapPaint.setFilterBitmap(true);
                        canvas.drawBitmap(thumb, drawMatrix, bitmapPaint);
                        bitmapPaint.setFilterBitmap(false);

                        if (DEBUG) {
                            canvas.drawRect(dstRectF, borderPaint);
                        }
                    } finally {
                        canvas.restore();
                    }
                }
            }

            if (!hasThumbnail) {
                float left = (float) quads[i + 1] + offsetX;
                float top = (float) quads[i + 2] + offsetY;
                float right = (float) quads[i + 3] + offsetX;
                float bottom = (float) quads[i + 4] + offsetY;
                canvas.drawRect(left, top, right, bottom, bitmapPaint);
                // The conversion progress indicator is placed over the placeholder of the page
                // being converted. It is hidden below if no such placeholder was drawn.
                if (pageId == conversion.nextPageIndex) {
                    ConversionProgress.setProgressVisible(conversion, true);
                    ConversionProgress.setProgressRect(conversion, left, top, right, bottom);
                    hasProgress = true;
                }

            }
        }

        if (!hasProgress) {
            ConversionProgress.setProgressVisible(conversion, false);
        }
    }

    /**
     * The read lock is released only if it was acquired. If acquireDocReadLock throws, nothing is
     * unlocked and the runnable never runs.
     */
    public final void runWithDocReadLock(CheckedRunnable runnable) throws Exception {
        boolean locked = false;

        try {
            acquireDocReadLock();
            locked = true;
            runnable.run();
        } finally {
            if (locked) {
                releaseDocReadLock();
            }
        }

    }

    /**
     * Continuous presentation modes never use a per-page offset. Other modes use it while sliding,
     * in continuousMode, or when the content exactly fills the view along the layout axis.
     */
    public final boolean isPageOffsetActive() {
        if (isContinuous(presentationMode)) {
            return false;
        } else if (isVertical(presentationMode)) {
            return pageState.scrolling || continuousMode || viewHeight == contentHeight;
        } else {
            return pageState.scrolling || continuousMode || viewWidth == contentWidth;
        }
    }

    public final void drawTile(Canvas canvas, Tile tile, int scrollX, int scrollY) {
        // The source rectangle is the visible part of the tile in the tile's own pixel
        // coordinates.
        int srcLeft = rectPage5.left - tile.x;
        int srcTop = rectPage5.top - tile.y;
        clipRect2.set(srcLeft, srcTop, rectPage5.width() + srcLeft, rectPage5.height() + srcTop);
        int left = pageRect.left + rectPage5.left + scrollX;
        int top = pageRect.top + rectPage5.top + scrollY;
        // Kind 1 tiles carry their own offset from the page origin.
        if (tile.kind == 1) {
            left += tile.offsetX;
            top += tile.offsetY;
        }

        dstRect.set(left, top, rectPage5.width() + left, rectPage5.height() + top);
        Paint paint = bitmapPaint;
        boolean rendered = false;
        if (tile.kind == 1) {
            if (tile.highlighted) {
                paint = highlightPaint;
            }

            // Tiles without a bitmap are drawn directly by their renderer
            if (tile.bitmap == null) {
                double zoom = getZoom();
                int translateX = pageRect.left + tile.x + scrollX;
                int translateY = pageRect.top + tile.y + scrollY;
                dstRect.set(translateX, translateY, tile.width + translateX, tile.height + translateY);
                canvas.save();

                try {
                    canvas.clipRect(dstRect);
                    tile.renderer.render(canvas, translateX, translateY, zoom, zoom, zoom, zoom);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    canvas.restore();
                }
                rendered = true;
            }
        }

        if (!rendered) {
            canvas.drawBitmap(tile.bitmap, clipRect2, dstRect, paint);
        }

        if (DEBUG) {
            if (tile.kind == 0) {
                canvas.drawText(String.valueOf(tile.id) + "-t", dstRect.left, dstRect.bottom, debugTextPaint);
                canvas.drawRect(dstRect, boundsPaint);
                canvas.drawLine(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, bitmapPaint2);
                canvas.drawRect(dstRect, bitmapPaint2);
            } else if (tile.kind == 1) {
                Paint p;
                if (rendered) {
                    p = backgroundPaint2;
                } else {
                    p = debugBluePaint;
                }
                canvas.drawRect(dstRect, p);
            }
        }

    }

    public final boolean tryLockDocWrite() throws PDFNetException {
        // Waits at most 500 ms for the lock. Returns false after the control is destroyed instead
        // of throwing.
        return nativeHandle == 0 ? false : DocTryLock(nativeHandle, 500);
    }

    public final boolean isPageFitted() {
        if (isContinuous(presentationMode)) {
            return false;
        }
        // A page counts as fitted when the content exactly matches the view size, or while a page
        // slide is in progress; never in continuous modes.
        return viewWidth == contentWidth && viewHeight == contentHeight || pageState.scrolling;
    }

    public final void setDocumentInternal(PDFDoc doc, boolean skipWrite) throws PDFNetException {
        cancelRendering();
        // Rendering is cancelled and the caches are cleared under renderLock2, so no render pass
        // uses tiles from the previous document.
        renderLock2.lock();

        try {
            tileCache.clear(2);
            pageCache.reset();
        } finally {
            renderLock2.unlock();
        }

        // With skipWrite, the document is only stored and the native SetDoc call is skipped.
        if (skipWrite) {
            pdfDoc = doc;
        } else {
            try {
                SetDoc(nativeHandle, doc.handle);
                pdfDoc = doc;
            } catch (Exception e) {
                pdfDoc = null;
                invalidate();
                throw new PDFNetException("", 0, "PDFViewCtrl.java", "setDocHelper", e.getMessage());
            }
        }

        // A null document ends in a PDFNetException on either path.
        if (pdfDoc == null) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "setDocHelper", "PDFDoc is null");
        } else {
            notifyClose();
            if (toolManager != null) {
                // The flag is set before the callback, so the listener already sees the control as
                // ready.
                controlReadyNotified = true;
                toolManager.onControlReady();
            }

            hasPendingUpdate = true;
            isPageSnapEnabled = true;
            isPanEnabled = true;
            requestLayout();
        }
    }

    public final boolean tryLockDocRead(int timeout) throws PDFNetException {
        // Returns false after the control is destroyed; timeout is passed to native code
        // unchanged.
        return nativeHandle == 0 ? false : DocTryLockRead(nativeHandle, timeout);
    }

    public final boolean onFlingGesture(MotionEvent e, float velocityX, float velocityY) {
        // While the animator is in state 1, flings are consumed and ignored.
        if (animator.getState() == 1) {
            return true;
        }
        // These fields receive the scroll position at the start of the fling, whatever their names
        // suggest.
        pageState.flingMinPage = getScrollX();
        pageState.flingMaxPage = getScrollY();
        if (pageState.scrolling && pdfDoc != null) {
            return pageState.onFling2(velocityX, velocityY);
        }

        if (toolManager != null && toolManager.onUp(e, GestureType.FLING)) {
            return true;
        }

        if (pdfDoc != null) {
            // With double-tap zoom on and a fitted, non-continuous page, the fling is consumed
            // without moving.
            if (isDoubleTapZoomEnabled && !isContinuous(presentationMode) && isPageFitted()) {
                return true;
            }
            int maxScrollX = contentWidth - viewWidth;
            int maxScrollY = contentHeight - viewHeight;
            // Horizontal flings only count when clearly more horizontal than vertical
            float adjVelocityX = (float) ((Math.abs(velocityX) < Math.abs(velocityY) * 1.5 ? 0.0F : velocityX) * 0.75);
            float adjVelocityY = (float) (velocityY * 0.75);

            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if (isVertical(presentationMode)) {
                if (continuousMode) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                // The fling is computed relative to the current page's offset. The offset is
                // subtracted only while the offsets apply and the position is already past it.
                if (scrollY >= verticalOffset && isPageOffsetActive()) {
                    scrollY -= verticalOffset;
                }
            } else {
                if (continuousMode) {
                    horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                }
                if (scrollX >= horizontalOffset && isPageOffsetActive()) {
                    scrollX -= horizontalOffset;
                }
            }

            // Velocities are negated because the content scrolls opposite to the finger. The fling
            // is bounded to 0..content size minus view size on each axis.
            scroller.fling(scrollX, scrollY, -((int) adjVelocityX), -((int) adjVelocityY), 0, maxScrollX, 0, maxScrollY);
            // The fling's total displacement is reported to the native side up front, so rendering
            // can target where the fling ends.
            if (flinging4) {
                int dx = scroller.getFinalX() - scroller.getStartX();
                int dy = scroller.getFinalY() - scroller.getStartY();

                try {
                    OnScroll(nativeHandle, dx, dy, false);
                } catch (Exception ignored) {
                }

                requestRenderSafe();
            }

            invalidate();
        }

        return true;
    }

    public final void applyPageViewMode(PageViewMode mode, boolean force) {
        // Nothing happens when the mode is unchanged, unless force is set.
        if (getPageViewMode() != mode || force) {
            // A running fling is stopped first. With flinging4 set, the view jumps to the position
            // the fling had reached, in the same page-relative terms used when it started.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                if (flinging4 && pdfDoc != null) {
                    int scrollX1 = getScrollX();
                    int scrollY = getScrollY();

                    if (isVertical(presentationMode)) {
                        if (continuousMode) {
                            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                        }
                        if (scrollY >= verticalOffset && isPageOffsetActive()) {
                            scrollY -= verticalOffset;
                        }
                    } else {
                        if (continuousMode) {
                            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                        }
                        if (scrollX1 >= horizontalOffset && isPageOffsetActive()) {
                            scrollX1 -= horizontalOffset;
                        }
                    }

                    int deltaX = scrollX1 - getHScrollPos2();
                    int deltaY = scrollY - getVScrollInt();
                    if (deltaX != 0 || deltaY != 0) {
                        scrollBy(deltaX, deltaY);
                    }
                }
            }

            SetPageViewMode(nativeHandle, mode.value);
            currentViewMode = mode;
            requestLayout();

            // In zoom mode 2, the zoom is clamped into the range for the new layout. Continuous
            // mode uses coverZoom and densityScaleAlt as bases; otherwise the reference zoom and
            // its clamped value are used.
            if (pdfDoc != null && zoomMode == 2) {
                double zoom = getZoom();
                baseZoom3 = getReferenceZoom();
                defaultZoom = clampToMinZoom(baseZoom3);
                double minEffective;
                double maxEffective;
                if (continuousMode) {
                    minEffective = minZoom * coverZoom;
                    maxEffective = maxZoom * densityScaleAlt;
                } else {
                    minEffective = minZoom * baseZoom3;
                    maxEffective = defaultZoom * maxZoom;
                }

                if (zoom < minEffective) {
                    // After a clamp, setZoomLevel takes over. The return skips the reset and
                    // scroll below.
                    setZoomLevel(minEffective);
                    return;
                }

                if (zoom > maxEffective) {
                    setZoomLevel(maxEffective);
                    return;
                }
            }

            resetCanvasState();
            scrollTo(getHScrollPos2(), getVScrollInt());
        }
    }


    public final void releaseDocLock() {
        if (nativeHandle == 0) {
            return;
        }

        try {
            DocUnlock(nativeHandle);
            // A render request is issued only if the control had been marked locked. Unlock errors
            // are printed, not thrown.
            if (docLocked) {
                docLocked = false;
                requestRenderSafe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onScaleGesture(ScaleGestureDetector detector) {
        isDragging = false;
        if (!zoomEnabled) {
            return false;
        }

        boolean blocked = false;
        // While a page is sliding, a pinch is refused in two cases. One is when the slide has
        // moved at least edgeSize or has started. The other is when an annotation is being
        // created. Otherwise the view snaps to the page under the focus before zooming.
        if (isDoubleTapZoomEnabled && !isContinuous(presentationMode) && pageState.scrolling && pdfDoc != null) {
            if (!isAnnotationMode || toolManager == null || !toolManager.isCreatingAnnotation()) {
                if (Math.abs(pageState.scrollDirection) >= pageState.edgeSize || pageState.scrollStarted) {
                    blocked = true;
                } else {
                    int targetPage = getPageAt(detector.getFocusX(), detector.getFocusY());
                    goToPage(targetPage);
                    pageState.pageChanged = true;
                }
            } else {
                blocked = true;
            }
        }

        if (blocked) {
            return false;
        }

        conversion.hideProgress();
        // If the tool manager claims the pinch, the view does not zoom itself.
        if (toolManager != null && toolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
            isScaling = true;
            return true;
        }

        if (pdfDoc != null) {
            cancelRenderingAsync();
            // The default page range is 1 to the page count. For a non-continuous layout it
            // narrows to the first and last page ids on the current canvas; rects[length - 5] is
            // the id field of the last five-value record.
            currentPage2 = 1;
            curCanvasId = getPageCount();
            if (!isContinuous(presentationMode)) {
                int canvasId = GetCurCanvasId(nativeHandle);

                double[] rects = GetPageRectsOnCanvas(nativeHandle, canvasId);
                if (rects.length > 0) {
                    currentPage2 = (int) rects[0];
                    curCanvasId = (int) rects[rects.length - 5];
                }
            }

            isAutoLayout = true;
            takeSnapshot(detector.getFocusX(), detector.getFocusY());
            // Values of -1 mark that no scale or focus has been seen yet in this pinch.
            accumulatedScale = -1.0F;
            isPinchPending = false;
            lastFocusX = -1.0F;
            lastFocusY = -1.0F;
            // Any pending delayed message 0 is replaced, so only one fires, 1 second after the
            // latest pinch start.
            delayedHandler.removeMessages(0);
            delayedHandler.sendEmptyMessageDelayed(0, 1000L);
        }

        return true;
    }

    public final void releaseDocReadLock() {
        if (nativeHandle == 0) {
            return;
        }

        try {
            DocUnlockRead(nativeHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onUpEvent(MotionEvent e, GestureType gestureType) {
        boolean handled = false;
        if (pageState.scrolling && pdfDoc != null) {
            handled = pageState.onFling2(0.0F, 0.0F);
            // A release during a page slide is reported as PAGE_SLIDING, whatever gesture ended.
            gestureType = GestureType.PAGE_SLIDING;
        }

        // With a tool manager, its return decides whether the view renders; otherwise the slide
        // result does. Rendering is requested only after a scroll gesture.
        boolean shouldRender = toolManager != null ? !toolManager.onUp(e, gestureType) : !handled;
        if (shouldRender && gestureType == GestureType.SCROLLING) {
            requestRenderSafe();
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (toolManager != null) {
            toolManager.onConfigurationChanged(newConfig);
        }

    }

}
