package com.soldebex.pdf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The main viewer class: an Android {@link ViewGroup} that displays PDF content.
 */
public class PDFViewCtrl extends ViewGroup {
    public static boolean DEBUG = false;
    public static boolean DEBUG_MEMORY = false;
    public GestureListener toolManager;
    public float lastFocusY;
    public float lastFocusX;
    public float zoomPivotX;
    public com.soldebex.filters.DocumentFilter documentFilter;
    public float zoomPivotY;
    public ExternalAnnotManager externalAnnotManager;
    public float pinchScale;
    public Bitmap pageBitmap;
    public int pendingPage;
    public boolean rightToLeft;
    public boolean fitEnabled;
    public ArrayList<PageChangeListener> pageChangeListeners;
    public final ReentrantLock renderLock2;
    public final ReentrantLock bitmapLock;
    public SparseArray<android.graphics.Rect> dirtyRects;
    public HashSet pendingPages;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int mCanvasOffsetX;
    public int horizontalOffset;
    public int canvasOffsetY;
    public int mCanvasOffsetY2;
    public int verticalOffset;
    public int canvasPaddingVert;
    public RectF canvasRect;
    public final ReentrantLock layoutLock;
    public boolean animating;
    public int pageCount;
    public int targetPage;
    public boolean continuousMode;
    public int zoomMode;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect rectPage2;
    public android.graphics.Rect pageRect;
    public android.graphics.Rect intersectRect;
    public android.graphics.Rect rectPage5;
    public RectF rectFPage1;
    public RectF rectFPage2;
    public RectF rectFPage3;
    public final RedrawHandler handlerTile;
    public final ScrollSettleHandler delayedHandler;
    public final LongPressHandler flingHandler;
    public final ScaleHandler scrollHandler;
    public final AnnotationHandler actionCallbackHandler;
    public boolean isPageSnapEnabled;
    public boolean isDocumentOpen;
    public boolean isPanEnabled;
    public boolean doubleTapZoomAnimationPending;
    public boolean dragging;
    public boolean flinging;
    public int currentCanvasId;
    public int previousPage;
    public double defaultZoom;
    public double zoomLimitMin;
    public int lastRenderedPage;
    public double zoomLimitMax;
    public double currentZoom;
    public double previousZoom;
    public PagePresentationMode presentationMode;
    public TileCache.TileBuffer[] tileBuffers;
    public ArrayList annotations;
    public int docGeneration;
    public Paint s_bitmapPaint;
    public Paint debugGreenPaint;
    public Paint debugGreenAltPaint;
    public Paint borderPaint2;
    public Paint borderPaint3;
    public PDFDoc pdfDoc;
    public TileCache tileCache;
    public GestureTracker.GestureHandler pageCache;
    public OverScroller scroller;
    public Matrix drawMatrix;
    public Matrix inverseMatrix;
    public RectF canvasRectF;
    public RectF dstRectF;
    public boolean isDoubleTapZoomEnabled;
    public ScrollState pageState;
    public FlingAnimator animator;
    public boolean layoutDirty;
    public EdgeEffectHelper conversion;

    /**
     * Receives messages about the scrolling state of the PDFViewCtrl contents.
     */
    public interface ScrollListener {
        /**
         * Called as the PDFViewCtrl contents are scrolled.
         *
         * @param horizontalOffset horizontal scroll offset in pixels
         * @param verticalOffset   vertical scroll offset in pixels
         */
        void onScrollOffsetChanged(int horizontalOffset, int verticalOffset);
    }

    /**
     * The status of rendering a bitmap
     */
    public enum RenderStatus {
        /**
         * Rendering finished
         */
        FINISHED,
        /**
         * Rendering is in progress
         */
        PROGRESS,
        /**
         * Rendering failed
         */
        FAILED
    }

    /**
     * Scroll status of the PDFViewCtrl
     */
    public enum ScrollPhase {
        /**
         * Scroll just started
         */
        BEGIN,
        /**
         * Scrolling is in progress
         */
        ONGOING,
        /**
         * Scroll finished
         */
        END,
        SILENT
    }

    /**
     * Gesture state of the PDFViewCtrl (not related to tool)
     */
    public enum GestureType {
        SCROLLING,
        PINCH,
        FLING,
        DOUBLE_TAP,
        PAGE_SLIDING,
        OTHER
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // With no document, nothing is drawn and no lock is taken.
        if (pdfDoc == null) {
            return;
        }
        // Set only after lock() returns, so the finally block never unlocks a lock this call did
        // not take.
        boolean acquiredRenderLock = false;
        try {
            renderLock2.lock();
            acquiredRenderLock = true;

            final boolean isVertical = isVertical(presentationMode);

            int pageNumber = getCurCanvasId();

            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // scrollX/scrollY are shifted by the page offset. In continuous mode that offset is
            // recomputed for the current page on every draw.
            if (isPageOffsetActive()) {
                if (isVertical) {
                    if (continuousMode) {
                        verticalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    scrollY -= verticalOffset;
                } else {
                    if (continuousMode) {
                        horizontalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    scrollX -= horizontalOffset;
                }
            }

            final int animstate = animator.getState();
            if (animstate == 2) {
                conversion.reset();

                // annotations holds page indexes as Integer. Each matching dirty rect is returned
                // to the pool before it is removed from dirtyRects.
                final Iterator itr = annotations.iterator();
                while (itr.hasNext()) {
                    final int idx = (Integer) itr.next();
                    android.graphics.Rect dr = dirtyRects.get(idx, null);
                    if (dr != null) {
                        com.soldebex.pdf.RenderState.RectPool.getInstance().recycle(dr);
                        dirtyRects.remove(idx);
                    }
                }
            }

            if (!isFacingPending()) {
                if (!isDocumentOpen) {
                    // Message 0 is only sent when none is already queued, so repeated draws do not
                    // stack duplicates.
                    if (!handlerTile.hasMessages(0)) {
                        handlerTile.sendEmptyMessage(0);
                    }
                }
            }

            TileCache.TileBuffer currentBuffer = tileCache.buffers.get(pageNumber);

            // Outside continuous modes, the buffer for the current page is loaded on demand and
            // read again afterwards. It can still be null, which the later null checks handle.
            if (currentBuffer == null && !isContinuous(presentationMode)) {

                final int pageNum = getCurCanvasId();
                TileCache.TileBuffer buffer = tileCache.buffers.get(pageNum);
                if (buffer == null) {
                    tileCache.loadBuffer(pageNum);
                }

                currentBuffer = tileCache.buffers.get(pageNumber);
            }

            // Collect Buffers that need to be drawn
            int bufferCount = 0;
            // At most one buffer is collected, so tileBuffers needs at least one slot.
            if (currentBuffer != null) {
                tileBuffers[bufferCount++] = currentBuffer;
            }

            boolean preDrawCalled = false;
            if (ScrollState.isActive(pageState)) {
                int page = ScrollState.getPage(pageState);

                if (ScrollState.isPageFromScroll(pageState)) {
                    // Finds the page under the viewport centre. For example, scrollY 1000 with
                    // viewHeight 800 looks up position 1400. In non-continuous mode, when the view
                    // and content sizes differ, the padding or offset field is used instead of the
                    // scroll position.
                    int z;
                    if (isVertical) {
                        z = viewHeight != contentHeight
                                && !continuousMode ? canvasPaddingVert
                                : getScrollY();
                        z += viewHeight / 2;
                        z = getPageAtPosition(z);
                    } else {
                        z = viewWidth != contentWidth
                                && !continuousMode ? canvasOffsetY
                                : getScrollX();
                        z += viewWidth / 2;
                        z = getPageAtPosition(z);
                    }
                    page = z;
                }
                final int currentPage = page;

                boolean didWeDrawThumb = false;
                // The non-short-circuit |= always runs drawThumbnailForCanvas for the current,
                // previous and next page, even after one of them has returned true.
                didWeDrawThumb |= drawThumbnailForCanvas(canvas,
                        currentPage, !isDocumentOpen);

                if (!tileCache.isSuspended()) {
                    drawFullResTile(canvas, currentPage);
                }

                if (ScrollState.hasPrevPage(pageState, currentPage,
                        currentPage)) {
                    final int prev = ScrollState.getPrevPage(pageState, currentPage);

                    didWeDrawThumb |= drawThumbnailForCanvas(canvas, prev,
                            !isDocumentOpen);

                    if (!tileCache.isSuspended()) {
                        drawFullResTile(canvas, prev);
                    }
                }

                if (ScrollState.hasNextPage(pageState, currentPage,
                        currentPage)) {
                    final int next = ScrollState.getNextPage(pageState, currentPage);
                    didWeDrawThumb |= drawThumbnailForCanvas(canvas, next,
                            !isDocumentOpen);

                    if (!tileCache.isSuspended()) {
                        drawFullResTile(canvas, next);
                    }
                }
                // The edge effect is turned off when none of the three pages produced a thumbnail.
                if (!didWeDrawThumb) {
                    EdgeEffectHelper.setActive(conversion, false);
                }
                // Once set, the tile-grid pass and the placeholder draw below are skipped for this
                // frame.
                preDrawCalled = true;
            }

            int animscrollx = 0;
            int animscrolly = 0;
            if (isPageOffsetActive()) {
                if (isVertical(presentationMode)) {
                    if (continuousMode) {
                        verticalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    animscrolly = verticalOffset;
                } else {
                    if (continuousMode) {
                        horizontalOffset = computeScrollOffsetForPage(pageNumber);
                    }
                    animscrollx = horizontalOffset;
                }
            }

            if (isDocumentOpen) {
                drawTilesForCanvas(canvas, scrollX, scrollY, scrollX, scrollY,
                        false);
                // Cleared before the tile loop, which can put entries back for fully covered
                // pages.
                dirtyRects.clear();
            }

            // In animator state 1 the tile pass is skipped, and the animated-rect branch below
            // draws instead.
            if (animstate != 1) {
                for (int i = 0; i < bufferCount; i++) {
                    boolean drawPrev = true;
                    if (!tileCache.isSuspended() && !preDrawCalled) {
                        drawPrev = false;
                        clipRect.set(scrollX, scrollY, scrollX + viewWidth,
                                scrollY + viewHeight);
                        if (isDocumentOpen) {
                            // When isDocumentOpen is set, tiles are drawn shifted by the negative
                            // scroll instead of by the page offset.
                            animscrollx = -scrollX;
                            animscrolly = -scrollY;
                        }

                        final double[] pageRects = getPageRects((double) clipRect
                                .left, clipRect.top, clipRect.right,
                                clipRect.bottom);

                        // Each page entry holds the page index and its left, top, right and bottom
                        for (int j = 0, jsize = pageRects.length; j < jsize; j += 5) {
                            int pageIdx = (int) pageRects[j];
                            // Adding 0.5 before the int cast rounds non-negative coordinates to
                            // the nearest pixel. For example, 10.6 becomes 11 and 10.4 becomes 10.
                            rectPage2.set((int) (pageRects[j + 1] + 0.5),
                                    (int) (pageRects[j + 2] + 0.5),
                                    (int) (pageRects[j + 3] + 0.5),
                                    (int) (pageRects[j + 4] + 0.5));
                            // pageRect keeps the full page bounds, because intersect() below
                            // shrinks rectPage2 in place to the visible part.
                            pageRect.set(rectPage2);

                            if (rectPage2.intersect(clipRect)) {

                                // Visible part of the page, relative to the page's origin
                                intersectRect.set(
                                        rectPage2.left - pageRect.left,
                                        rectPage2.top - pageRect.top,
                                        rectPage2.right - pageRect.left,
                                        rectPage2.bottom - pageRect.top);

                                // totalarea is the visible area of the page. area sums each tile's
                                // overlap with it. With a visible part of 400x300 = 120000 and
                                // tiles overlapping 100000, the placeholder is still drawn.
                                int totalarea = rectPage2.width()
                                        * rectPage2.height();
                                int area = 0;
                                Collection<Tile> tiles = tileCache.getTileGrid(pageIdx, 0).
                                        tiles.values();
                                for (Tile t : tiles) {
                                    rectPage5.set(t.x, t.y,
                                            t.x + t.width, t.y + t.height);
                                    // intersect() replaces rectPage5 with the overlap, so the area
                                    // below is the overlapped part, not the whole tile.
                                    if (rectPage5.intersect(intersectRect)) {
                                        area += rectPage5.width()
                                                * rectPage5.height();
                                        drawTile(canvas, t, animscrollx,
                                                animscrolly);
                                    }
                                }

                                // Draw the cached tiles that are not pending
                                ArrayList cachedTiles = tileCache.getCachedTiles(pageIdx);
                                for (Tile o : (ArrayList<Tile>) cachedTiles) {
                                    rectPage5.set(o.x, o.y, o.x
                                            + o.width, o.y + o.height);
                                    // Cached tiles whose id is in pendingPages are not drawn.
                                    if (!pendingPages.contains(o.id)) {
                                        drawTile(canvas, o, animscrollx,
                                                animscrolly);
                                    }
                                }

                                // The tiles do not cover the visible part of the page
                                if (totalarea > area) {
                                    drawPrev = true;
                                } else if (isDocumentOpen) {
                                    // Only a page fully covered by tiles, while isDocumentOpen is
                                    // set, gets a pooled dirty rect. The rect is stored relative
                                    // to the clip origin, which lets a later frame map pageBitmap
                                    // back onto the page.
                                    android.graphics.Rect dr = com.soldebex.pdf.RenderState.RectPool.getInstance()
                                            .obtain();
                                    dr.set(pageRect.left - clipRect.left, pageRect.top
                                            - clipRect.top, pageRect.right - clipRect.left, pageRect.bottom
                                            - clipRect.top);
                                    dirtyRects.put(pageIdx, dr);
                                }
                            }
                        }
                    }

                    // When isDocumentOpen is set, the placeholder is never drawn for this buffer.
                    if (isDocumentOpen) {
                        continue;
                    }

                    // Draw placeholder if the tiles can't be loaded
                    if (drawPrev && !preDrawCalled) {
                        drawTilesForCanvas(canvas, scrollX, scrollY, scrollX,
                                scrollY, true);
                    }
                }
            }

            // With no buffer at all, tiles are still drawn once so the frame is not left empty.
            if (currentBuffer == null) {
                drawTilesForCanvas(canvas, scrollX, scrollY, scrollX, scrollY,
                        false);
            }

            if (!isDocumentOpen) {
                if (animstate == 1) {

                    // bitmapLock is a ReentrantLock, so the nested lock() inside the loop does not
                    // block this thread. Every lock() must still be matched by one unlock().
                    bitmapLock.lock();
                    try {
                        // Bitmap filtering is enabled only while the animated rects are scaled,
                        // and turned off again before leaving.
                        s_bitmapPaint.setFilterBitmap(true);
                        final SparseArray<RectF> foo = animator.getAnimatedRects();
                        for (int i = 0; i < foo.size(); i++) {
                            final int s = animator.getAnimatedRects().keyAt(i);
                            rectFPage2.set(foo.get(s));

                            // When no thumbnail is available, the animated rect is filled with
                            // s_bitmapPaint instead.
                            final Bitmap thumb = getRotatedThumbnail(rectFPage1, s);
                            if (thumb != null) {
                                canvas.drawBitmap(thumb, null, rectFPage2,
                                        s_bitmapPaint);
                            } else {
                                canvas.drawRect(rectFPage2.left, rectFPage2.top,
                                        rectFPage2.right, rectFPage2.bottom,
                                        s_bitmapPaint);
                            }

                            android.graphics.Rect dr = dirtyRects.get(s);
                            if (dr != null) {
                                rectFPage3.set(dr);

                                // CENTER keeps the aspect ratio. For example, a dirty rect of
                                // 400x600 mapped onto a 200x300 rect scales pageBitmap by 0.5.
                                drawMatrix
                                        .setRectToRect(rectFPage3, rectFPage2, Matrix.ScaleToFit.CENTER);

                                canvas.save();
                                try {
                                    canvas.clipRect(rectFPage2.left,
                                            rectFPage2.top, rectFPage2.right,
                                            rectFPage2.bottom);
                                    bitmapLock.lock();
                                    try {
                                        if (pageBitmap != null) {
                                            canvas.drawBitmap(pageBitmap, drawMatrix,
                                                    s_bitmapPaint);
                                        }
                                    } finally {
                                        bitmapLock.unlock();
                                    }

                                    if (DEBUG) {
                                        Paint paint = debugGreenPaint;
                                        // Debug outlines cycle through four paints by page index
                                        // modulo 4.
                                        if ((s % 4 == 1)) {
                                            paint = debugGreenAltPaint;
                                        }
                                        if ((s % 4 == 2)) {
                                            paint = borderPaint2;
                                        }
                                        if ((s % 4 == 3)) {
                                            paint = borderPaint3;
                                        }
                                        canvas.drawRect(rectFPage2, paint);
                                    }
                                } finally {
                                    canvas.restore();
                                }
                            }
                        }
                        s_bitmapPaint.setFilterBitmap(false);
                        // Another frame is requested so the animation keeps advancing.
                        postInvalidateFrame();
                    } finally {
                        bitmapLock.unlock();
                    }
                } else {
                    // The double-tap zoom callback fires once, on the first draw outside animator
                    // state 1 after the flag was set.
                    if (doubleTapZoomAnimationPending) {
                        doubleTapZoomAnimationPending = false;
                        GestureListener listener = toolManager;
                        if (listener != null) {
                            listener.onDoubleTapZoomAnimationEnd();
                        }
                    }

                    bitmapLock.lock();
                    try {
                        // The labelled block lets the checks below skip the dirty-rect drawing
                        // with break while still reaching the finally block.
                        drawDirtyRects:
                        if (pageBitmap != null && dirtyRects.size() > 0) {
                            // The raw scroll is read again here, because the values from the top
                            // of the method had the page offset subtracted.
                            scrollX = getScrollX();
                            scrollY = getScrollY();
                            final RectF visibleRect = new RectF(scrollX,
                                    scrollY, scrollX
                                    + viewWidth, scrollY
                                    + viewHeight);

                            int px = 0;
                            int py = 0;
                            if (isPageOffsetActive()) {
                                if (isVertical(presentationMode)) {
                                    py = computeScrollOffsetForPage(currentCanvasId);
                                } else {
                                    px = computeScrollOffsetForPage(currentCanvasId);
                                }

                                RectF pagerect = new RectF(
                                        px,
                                        py,
                                        px
                                                + contentWidth,
                                        py
                                                + contentHeight);
                                // If the content at the page offset is not visible at all, nothing
                                // is drawn from pageBitmap.
                                if (!RectF.intersects(pagerect, visibleRect)) {
                                    break drawDirtyRects;
                                }
                            }

                            int scrollPagesOffsetY = 0;
                            int scrollPagesOffsetX = 0;
                            if (preDrawCalled
                                    && (continuousMode
                                    || ScrollState.isScrolling(pageState)
                                    || ScrollState.isSliding(pageState) || ScrollState
                                    .isSettling(pageState))) {
                                scrollPagesOffsetX += ScrollState
                                        .getOffsetX(pageState);
                                scrollPagesOffsetY += ScrollState
                                        .getOffsetY(pageState);
                                // In continuous mode, px/py are removed from the scroll-pages
                                // offset, because the page rects below are queried with px/py
                                // already subtracted.
                                scrollPagesOffsetX -= continuousMode ? px : 0;
                                scrollPagesOffsetY -= continuousMode ? py : 0;
                            }

                            boolean didDrawThumb = false;

                            final double[] pageRects = getPageRects((double) (scrollX - px),
                                    scrollY - py, scrollX
                                            - px + viewWidth,
                                    scrollY - py + viewHeight);

                            if (pageRects == null) {
                                break drawDirtyRects;
                            }
                            for (int size = pageRects.length, j = 0; j < size; j += 5) {
                                int pageIdx = (int) pageRects[j];
                                android.graphics.Rect dr = dirtyRects.get(pageIdx);
                                if (dr != null) {
                                    canvasRectF.set(dr.left, dr.top, dr.right,
                                            dr.bottom);
                                    // The page rect is moved back by px/py and by the scroll-pages
                                    // offset to get its place on the canvas.
                                    dstRectF.set((float) pageRects[j + 1] + px
                                                    - scrollPagesOffsetX,
                                            (float) pageRects[j + 2] + py
                                                    - scrollPagesOffsetY,
                                            (float) pageRects[j + 3] + px
                                                    - scrollPagesOffsetX,
                                            (float) pageRects[j + 4] + py
                                                    - scrollPagesOffsetY);
                                    drawMatrix.setRectToRect(canvasRectF, dstRectF,
                                            Matrix.ScaleToFit.CENTER);

                                    canvas.save();
                                    try {
                                        if (isPageOffsetActive()) {
                                            // intersect() narrows dstRectF to the content bounds,
                                            // so both the clip and the visibility test below use
                                            // the narrowed rect.
                                            if (!dstRectF.intersect(new RectF(px, py, px
                                                    + contentWidth, py
                                                    + contentHeight))) {
                                                Log.e("DRAW", "these should intersect");
                                            }
                                        }

                                        canvas.clipRect(dstRectF.left,
                                                dstRectF.top,
                                                dstRectF.right,
                                                dstRectF.bottom);

                                        bitmapLock.lock();
                                        try {
                                            if (pageBitmap != null) {
                                                canvas.drawBitmap(pageBitmap, drawMatrix,
                                                        s_bitmapPaint);
                                            }
                                        } finally {
                                            bitmapLock.unlock();
                                        }

                                        if (DEBUG) {
                                            Paint paint = debugGreenPaint;
                                            if ((pageIdx % 4 == 1)) {
                                                paint = debugGreenAltPaint;
                                            }
                                            if ((pageIdx % 4 == 2)) {
                                                paint = borderPaint2;
                                            }
                                            if ((pageIdx % 4 == 3)) {
                                                paint = borderPaint3;
                                            }
                                            canvas.drawRect(dstRectF, paint);
                                        }
                                    } finally {
                                        canvas.restore();
                                    }
                                    didDrawThumb |= RectF.intersects(
                                            visibleRect, dstRectF);
                                }
                            }
                            // If none of the dirty rects drawn this frame reached the visible
                            // area, all of them are dropped.
                            if (!didDrawThumb) {
                                dirtyRects.clear();
                            }
                        }
                    } finally {
                        bitmapLock.unlock();
                    }
                }
            }

            // Edge effects are drawn only in non-continuous modes with double-tap zoom enabled. A
            // true result requests another frame.
            if (isDoubleTapZoomEnabled && !isContinuous(presentationMode)
                    && toolManager != null) {
                boolean repost;
                if (isVertical(presentationMode)) {
                    repost = toolManager.onDrawEdgeEffects(canvas, getScrollX(), mCanvasOffsetY2);
                } else {
                    repost = toolManager.onDrawEdgeEffects(canvas, mCanvasOffsetX, getScrollY());
                }
                if (repost) {
                    postInvalidateFrame();
                }

            }

            // The render lock is released here so that toolManager.onDraw runs outside it. The
            // flag is cleared right after, so the finally block does not unlock a second time. If
            // an exception is thrown before this point, the finally block does the release.
            renderLock2.unlock();
            acquiredRenderLock = false;

            // Tool drawing happens after the render lock is released. When isDocumentOpen is set,
            // the canvas is translated by the negative scroll and restored afterwards, so the tool
            // draws in content coordinates.
            if (toolManager != null && (!isFacingPending() || isDocumentOpen)) {
                final boolean canvasTranslated = isDocumentOpen;
                if (canvasTranslated) {
                    canvas.save();
                    canvas.translate(-getScrollX(), -getScrollY());
                }

                toolManager.onDraw(canvas, inverseMatrix);

                if (canvasTranslated) {
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null) {
                if (DEBUG_MEMORY) {
                    logMessage(4, "OnDraw Error: " + msg,
                            getCallerLineNumber(true));
                } else {
                   Log.e("PDFNet", "onDraw Error: " + msg);
                }
            }
        } finally {
            if (acquiredRenderLock) {
                renderLock2.unlock();
            }
        }
    }
}
