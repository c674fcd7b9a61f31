package com.soldebex.pdf;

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
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    public static boolean DEBUG = false;

    /**
     * SearchResult indicates the state of the search.
     */
    public enum SearchResult {
        /** pattern not found */
        NOT_FOUND,
        /** pattern found */
        FOUND,
        /** search canceled */
        CANCELED,
        /** incorrect parameters passed */
        INVALID_INPUT
    };

    /** FindTextListener contains listeners used for various events related to finding text on a document.
     * See {@link PDFViewCtrl#findText(String, boolean, boolean, boolean, int)}
     */
    public interface FindTextListener {
        /**
         * Called with the result of a search.
         *
         * @param result The result of the search
         */
        void onSearchResult(SearchResult result);

        /**
         * Called when a search starts.
         */
        void onRenderStart();

        /**
         * Called when the search ends.
         */
        void onEnd();
    }

    /** ScrollListener notifies the user when the scroll offset has changed.
     *
     */
    public interface ScrollListener {
        /**
         * Called when the scroll offset changes.
         *
         * @param l The scroll offset on the horizontal axis.
         * @param t The scroll offset on the vertical axis.
         */
        void onScrollOffsetChanged(int l, int t);
    }

    /** CanvasSizeListener notifies the client when the canvas size changed.
     *
     */
    public interface CanvasSizeListener {
        /**
         * Called when the size of the canvas changes
         */
        void onCanvasSizeChanged();
    }

    /**
     * LayoutListener notifies the user if the layout has changed.
     */
    public interface LayoutListener {
        /**
         * Called when the layout changes.
         */
        void onLayoutChanged();
    }

    /**
     * <p>
     * Indicates the presentation mode of the control.
     * </p>
     * <p>
     * Affects the way the pages are laid out.
     * </p>
     */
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

        public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);

        public final int value;

        static {
            for (PagePresentationMode type : PagePresentationMode.values()) {
                BY_CODE.put(type.value, type);
            }
        }

        PagePresentationMode(int value) {
            this.value = value;
        }
    }

    public CopyOnWriteArrayList<LayoutListener> layoutListeners;
    public FlingListener toolManager;
    public boolean cancelRequested;
    public boolean renderingStopped;
    public float zoomPivotY;
    public com.soldebex.filters.d pdfFilter;
    public ExternalAnnotManager externalAnnotManager;
    public MotionEvent lastMotionEvent;
    public Bitmap pageBitmap;
    public Thread renderThread;
    public boolean scrollStarted;
    public boolean isAnimating;
    public boolean isProgressive;

    /**
     * Notifies the user if the canvas gets larger/smaller on the screen.
     */
    public CopyOnWriteArrayList<CanvasSizeListener> canvasSizeListeners;

    public ArrayList<FindTextListener> pageChangeListeners;
    public final ReentrantLock renderLock;
    public final ReentrantLock bitmapLock;
    public int backgroundColor;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int canvasOffsetX;
    public int contentWidthAlt;
    public int horizontalOffset;
    public int canvasOffsetY;
    public int canvasOffsetY2;
    public int contentHeightAlt;
    public int verticalOffset;
    public int canvasPaddingVert;
    public RectF visibleRect;
    public final ReentrantLock renderLock2;
    public boolean forceInvalidate;
    public int pendingPage;
    public boolean continuousMode;
    public SparseIntArray pageColumnOffsets;
    public SparseIntArray pageRowOffsets;
    public boolean undoRedoEnabled;
    public int pageGap;
    public android.graphics.Rect gapRect;
    public RectF thumbnailBorder;
    public final LongPressHandler longPressHandler;
    public final ScaleHandler scaleHandler;
    public final ZoomEndHandler zoomEndHandler;
    public boolean facingPending;
    public boolean dragging;
    public SparseArray<double[]> doubleCache;
    public boolean isDoubleTapping;
    public boolean isPurging;
    public int lastX;

    /** The current user to notify during text searches */
    public FindTextListener currentPageRef;

    public int currentPage3;
    public boolean toDownload;
    public boolean dirty;
    public double minZoom;
    public double maxZoom;
    public int zoomMode;
    public double baseZoom3;
    public double defaultZoom;
    public double coverZoom;
    public double densityScaleAlt;
    public PagePresentationMode presentationMode;
    public com.soldebex.pdf.u_2.a_2[] tileBuffers;
    public int minPageSize;
    public int docGeneration;
    public Paint bitmapPaint;
    public int pageWidth;
    public Paint backgroundPaint;
    public Paint backgroundPaint2;
    public Paint debugRectPaint;
    public Paint borderPaint2;
    public Paint borderPaint3;
    public Paint highlightPaint;
    public Paint selectionPaint;
    public PDFDoc pdfDoc;
    public com.soldebex.pdf.u_2 tileCache;
    public OverScroller scroller;
    public Matrix drawMatrix;
    public RectF srcRectF;
    public RectF dstRectF;
    public boolean inLayout;
    public InteractionState pageState;
    public boolean rightToLeft;
    public ThumbnailHighlight thumbnailHighlight;
    public long nativeHandle;

    /**
     * Draws the cached thumbnails for every page rectangle of one canvas. It returns false when no
     * rectangles are cached for canvasId or when any exception is thrown, which is logged. It
     * returns true only when the page in thumbnailHighlight was drawn as a plain rectangle.
     */
    public final boolean drawThumbnailForCanvas(Canvas canvas, int canvasId, boolean drawBitmaps) {
        boolean vertical = isVertical(presentationMode);
        try {
            int canvasLeft = vertical ? 0 : computeScrollOffsetForPage(canvasId);
            int canvasTop = vertical ? computeScrollOffsetForPage(canvasId) : 0;
            double[] pageRects = doubleCache.get(canvasId);
            if (pageRects == null) {
                return false;
            }
            // each entry is (page, left, top, right, bottom)
            int rectCount = pageRects.length / 5;
            InteractionState state = pageState;
            int activeCanvasId = state.canvasId;
            int offsetX;
            int offsetY;
            // In continuous mode, canvases before the active one are shown scrolled to their far
            // end, and canvases after it start at 0. An offset saved for a canvas overrides both.
            if (continuousMode) {
                if (vertical) {
                    if (canvasId == activeCanvasId) {
                        offsetX = state.scrollX;
                        offsetY = state.canvasOffset + state.scrollY - canvasTop;
                    } else if (canvasId < activeCanvasId) {
                        offsetY = state.canvasOffset + state.scrollY - canvasTop;
                        offsetX = 0;
                    } else {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    if (canvasId < activeCanvasId) {
                        offsetX = Math.max(0, getCanvasWidth(pageRects) - viewWidth);
                    }
                    if (canvasId != activeCanvasId) {
                        // Integer.MIN_VALUE marks a canvas with no saved offset.
                        int savedOffset = pageColumnOffsets.get(canvasId, Integer.MIN_VALUE);
                        if (savedOffset != Integer.MIN_VALUE) {
                            offsetX = savedOffset;
                        }
                    }
                } else {
                    int defaultOffsetY;
                    if (canvasId == activeCanvasId) {
                        offsetX = state.canvasOffset + state.scrollX - canvasLeft;
                        defaultOffsetY = state.scrollY;
                    } else if (canvasId < activeCanvasId && !rightToLeft || canvasId > activeCanvasId && rightToLeft) {
                        offsetX = state.canvasOffset + state.scrollX - canvasLeft;
                        defaultOffsetY = 0;
                    } else {
                        defaultOffsetY = 0;
                        offsetX = 0;
                    }
                    offsetY = canvasId < activeCanvasId ? Math.max(0, getCanvasHeight(pageRects) - viewHeight) : defaultOffsetY;
                    if (canvasId != activeCanvasId) {
                        int savedOffset = pageRowOffsets.get(canvasId, Integer.MIN_VALUE);
                        if (savedOffset != Integer.MIN_VALUE) {
                            offsetY = savedOffset;
                        }
                    }
                }
            } else if (!state.isFlinging && !state.isScaling && !state.isDragging || canvasId != activeCanvasId) {
                offsetY = 0;
                offsetX = 0;
            } else {
                offsetX = state.scrollX;
                offsetY = state.scrollY;
            }

            // In continuous mode the offsets only bound the visible area. Otherwise they are also
            // subtracted from every drawing coordinate.
            int shiftX = continuousMode ? 0 : offsetX;
            int shiftY = continuousMode ? 0 : offsetY;
            boolean highlighted = false;
            for (int index = 0; index < rectCount; index++) {
                int base = index * 5;
                int page = (int) pageRects[base];
                Bitmap bitmap;
                boolean drawn = false;
                if (drawBitmaps && (bitmap = getThumbnailBitmap(thumbnailBorder, page)) != null) {
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();
                    float left = (float) pageRects[base + 1];
                    float top = (float) pageRects[base + 2];
                    float right = (float) pageRects[base + 3];
                    float bottom = (float) pageRects[base + 4];
                    float pageWidthOnCanvas = right - left;
                    float pageHeightOnCanvas = bottom - top;
                    canvas.save();
                    try {
                        canvas.clipRect(left + canvasLeft - shiftX, top + canvasTop - shiftY,
                                right + canvasLeft - shiftX, bottom + canvasTop - shiftY, Region.Op.INTERSECT);
                        // the thumbnail carries a border around the page content
                        RectF border = thumbnailBorder;
                        // The page rectangle covers only the inner part of the bitmap, so the
                        // scale uses the bitmap size minus the border. For example, a 100 px wide
                        // page with a 120 px bitmap and a 10 px border on each side gives scaleX 1
                        // and fullLeft = left - 10.
                        float scaleX = pageWidthOnCanvas / (bitmapWidth - border.left - border.right);
                        float fullLeft = left - border.left * scaleX;
                        float fullRight = border.right * scaleX + right;
                        float scaleY = pageHeightOnCanvas / (bitmapHeight - border.top - border.bottom);
                        float fullTop = top - border.top * scaleY;
                        float fullBottom = border.bottom * scaleY + bottom;
                        float fullWidth = fullRight - fullLeft;
                        float fullHeight = fullBottom - fullTop;
                        // Limit drawing to the part of the bordered thumbnail that falls inside
                        // the view window starting at (offsetX, offsetY).
                        float visibleLeft = Math.max(offsetX, fullLeft);
                        float visibleTop = Math.max(offsetY, fullTop);
                        float visibleRight = Math.min(viewWidth + offsetX, fullRight);
                        float visibleBottom = Math.min(viewHeight + offsetY, fullBottom);
                        // Map the visible part back to bitmap pixels in proportion to its share of
                        // the full bordered size.
                        srcRectF.set((visibleLeft - fullLeft) / fullWidth * bitmapWidth,
                                (visibleTop - fullTop) / fullHeight * bitmapHeight,
                                (visibleRight - fullLeft) / fullWidth * bitmapWidth,
                                (visibleBottom - fullTop) / fullHeight * bitmapHeight);
                        dstRectF.set(visibleLeft + canvasLeft - shiftX, visibleTop + canvasTop - shiftY,
                                visibleRight + canvasLeft - shiftX, visibleBottom + canvasTop - shiftY);
                        // setRectToRect returns false for an empty source, i.e. a thumbnail lying
                        // wholly outside the view. The page then falls through to the plain
                        // rectangle below.
                        if (drawMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER)) {
                            // The paint is shared, so filtering is enabled only for this one
                            // bitmap draw.
                            bitmapPaint.setFilterBitmap(true);
                            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
                            bitmapPaint.setFilterBitmap(false);
                            if (DEBUG) {
                                canvas.drawRect(dstRectF, debugRectPaint);
                            }
                            drawn = true;
                        }
                    } finally {
                        canvas.restore();
                    }
                }
                // Pages without a drawn thumbnail get a filled rectangle. This is the only path
                // that places the thumbnail highlight.
                if (!drawn) {
                    float rectLeft = (float) pageRects[base + 1] + canvasLeft - shiftX;
                    float rectTop = (float) pageRects[base + 2] + canvasTop - shiftY;
                    float rectRight = (float) pageRects[base + 3] + canvasLeft - shiftX;
                    float rectBottom = (float) pageRects[base + 4] + canvasTop - shiftY;
                    canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, bitmapPaint);
                    ThumbnailHighlight highlight = thumbnailHighlight;
                    if (page == highlight.page) {
                        ThumbnailHighlight.setVisible(highlight, true);
                        ThumbnailHighlight.setRect(thumbnailHighlight, rectLeft, rectTop, rectRight, rectBottom);
                        highlighted = true;
                    }
                }
            }
            if (!continuousMode) {
                InteractionState currentState = pageState;
                // While a fling on this canvas is still running, one view-sized band after and one
                // before the canvas are filled with the background color.
                if (canvasId == currentState.canvasId && currentState.isFlinging && !currentState.flingFinished) {
                    // fill the areas after and before this canvas
                    if (vertical) {
                        // viewHeight << 1 is twice the view height, so the band spans exactly one
                        // view.
                        gapRect.set(0, canvasTop + viewHeight, viewWidth, (viewHeight << 1) + canvasTop);
                    } else {
                        gapRect.set(canvasLeft + viewWidth, 0, (viewWidth << 1) + canvasLeft, viewHeight);
                    }
                    canvas.drawRect(gapRect, backgroundPaint);
                    if (vertical) {
                        gapRect.set(0, canvasTop - viewHeight, viewWidth, canvasTop);
                    } else {
                        gapRect.set(canvasLeft - viewWidth, 0, canvasLeft, viewHeight);
                    }
                    canvas.drawRect(gapRect, backgroundPaint);
                }
            }
            return highlighted;
        } catch (Exception e) {
            Log.e("PDFNet", "drawThumbnailForCanvas error for canvas " + canvasId + ": " + e.toString());
            return false;
        }
    }

    /** Enables undo & redo functionality. */
    public final void enableUndoRedo() throws PDFNetException {
        EnableUndoRedo(nativeHandle);
        undoRedoEnabled = true;
    }

    /**
     * The 15 dp and 7 dp offsets are converted to pixels before the native call. Failures are
     * printed and not rethrown.
     */
    public final void prepareAnnotsForMouse(int page) {
        try {
            double offset_x = dpToPx(15.0f);
            double offset_y = dpToPx(7.0f);
            PrepareAnnotsForMouse(nativeHandle, page, offset_x, offset_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs an action and, when checkActionChain accepts it, restores the viewing parameters. The
     * page and zoom are captured before the native call because the action may change both.
     */
    public final void executeAction(ActionParameter action) throws PDFNetException {
        int oldPage = getCurrentPage();
        Obj ptr = action.a.c();
        HashSet searchList = new HashSet<>();
        // store page positions
        double oldZoom = getZoom();

        // execute action
        ExecuteAction(nativeHandle, action.b);

        if (checkActionChain(ptr, searchList)) {
            // restore viewing parameters
            double newZoom = continuousMode ? oldZoom : getZoom();
            int[] visiblePages = GetVisiblePages(nativeHandle);
            // -1 means no page is visible, and the position restore further down is then skipped.
            int newPage = visiblePages.length > 0 ? visiblePages[0] : -1;
            double newPageX = 0;
            double newPageY = 0;
            if (newPage > 0) {
                // This position is taken before the zoom is reapplied. getPageOffsets uses it
                // afterwards to shift the scroll by the difference.
                double[] pos = getPagePositions(0.0, 0.0, newPage);
                newPageX = pos[0];
                newPageY = pos[1];
            }
            int currentPage = getCurrentPage();
            if (currentPage != oldPage) {
                navigateToPage(0, currentPage, false);
            }
            double minZoomValue;
            double maxZoomValue;
            // When zoomMode is 2, minZoom and maxZoom are multiplied by the stored reference zooms
            // for the current mode.
            if (zoomMode == 2) {
                if (continuousMode) {
                    minZoomValue = minZoom * coverZoom;
                    maxZoomValue = maxZoom * densityScaleAlt;
                } else {
                    minZoomValue = minZoom * baseZoom3;
                    maxZoomValue = maxZoom * defaultZoom;
                }
            } else {
                minZoomValue = minZoom;
                maxZoomValue = maxZoom;
            }
            if (newZoom < minZoomValue) {
                newZoom = minZoomValue;
            } else if (newZoom > maxZoomValue) {
                newZoom = maxZoomValue;
            }
            setZoomLevel(newZoom);
            if (newPage > 0) {
                double[] pos = getPageOffsets(newPageX, newPageY, newPage);
                scrollTo(getHScrollPos2() + (int) pos[0], getVScrollInt() + (int) pos[1]);
            }
            // The reference zoom is refreshed only after the scroll restore, because the clamp
            // above read the previous values.
            baseZoom3 = getReferenceZoom();
            defaultZoom = clampToMinZoom(baseZoom3);
        }
    }

    public final void prepareWords(int page) {
        try {
            PrepareWords(nativeHandle, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the page at the given scroll offset along the layout axis. Continuous mode uses a
     * binary search over rows. Other modes divide the offset by the extent of one canvas.
     */
    public final int getPageAtPosition(int scrollTop) {
        PagePresentationMode mode = getPagePresentationMode();
        boolean vertical = isVertical(mode);
        int overlapOffset = 1;
        boolean firstPageRight = !vertical && rightToLeft;
        int pageCount = getPageCount();
        if (continuousMode) {
            int swizzleRTL;
            int smallerPage;
            int leftPageStep; // 1 for single page, 2 for facing pages
            int pageOffset;
            if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
                if (mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT) {
                    swizzleRTL = pageCount;
                    smallerPage = 1;
                    leftPageStep = 1;
                    pageOffset = 1;
                } else {
                    int maxFacingPages = (pageCount + 2) / 2;
                    if (isCoverPage(pageCount)) {
                        pageCount++;
                    }
                    smallerPage = 1;
                    leftPageStep = 2;
                    pageOffset = 1;
                    swizzleRTL = pageCount;
                    pageCount = maxFacingPages;
                }
            } else {
                swizzleRTL = pageCount + 1;
                int maxFacingPages = swizzleRTL / 2;
                if (!isCoverPage(pageCount)) {
                    swizzleRTL = pageCount;
                }
                pageCount = maxFacingPages;
                smallerPage = 1;
                leftPageStep = 2;
                pageOffset = 2;
            }

            // Binary search for the last row whose scroll offset is not past scrollTop
            int largerPage = pageCount;
            while (smallerPage != largerPage) {
                int midPoint = (smallerPage + largerPage) / 2;
                int midPage = leftPageStep * midPoint + pageOffset;
                // With right-to-left layout page numbers are mirrored. For example, with
                // swizzleRTL 10, page 3 maps to 8.
                if (firstPageRight) {
                    midPage = swizzleRTL - midPage + 1;
                }
                if (computeScrollOffsetForPage(midPage) <= scrollTop) {
                    smallerPage = midPoint + 1;
                    continue;
                }
                largerPage = midPoint;
            }
            // Converts the row index found back to a page number using the row's step and offset.
            int finalLeftPage = smallerPage * leftPageStep - (2 - pageOffset) * (leftPageStep - 1);
            return firstPageRight ? swizzleRTL - finalLeftPage + 1 : finalLeftPage;
        }

        // Adding 0.5 makes a scroll position sitting exactly on a canvas boundary count as the
        // next canvas.
        float scrollViewBound = scrollTop + 0.5f;
        int curCanvasId = getCurCanvasId();
        if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
            if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
                if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                    int maxCanvasId = isCoverPage(getPageCount()) ? getPageCount() + 1 : getPageCount();
                    // Shift binds looser than addition, so this is ((index + 1) * 2) - 1.
                    // Horizontal layouts add the gap, flingThreshold, to the view width, while
                    // vertical layouts divide by viewHeight alone.
                    curCanvasId = Math.max(1, Math.min(((int) (scrollViewBound
                            / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1 << 1) - 1, maxCanvasId));
                }
            } else {
                int maxCanvasId = isCoverPage(getPageCount()) ? getPageCount() : getPageCount() + 1;
                // For example, with viewWidth 1000, flingThreshold 20 and scrollTop 2100, the
                // index is 2 and the canvas is (2 + 1) << 1 = 6, clamped to [2, maxCanvasId].
                curCanvasId = Math.max(2, Math.min((int) (scrollViewBound
                        / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1 << 1, maxCanvasId));
            }
        } else {
            curCanvasId = Math.max(1, Math.min((int) (scrollViewBound
                    / (vertical ? viewHeight : viewWidth + pageState.flingThreshold)) + 1, getPageCount()));
        }

        if (firstPageRight) {
            int totalCanvasId = getPageCount();
            if (getPagePresentationMode() == PagePresentationMode.FACING) {
                if (!isCoverPage(totalCanvasId)) {
                    totalCanvasId++;
                }
                overlapOffset = 2;
            } else if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isCoverPage(totalCanvasId)) {
                totalCanvasId++;
            }
            // Mirror the canvas id for right-to-left layout. The mirror total and offset depend on
            // the facing mode and cover page.
            curCanvasId = totalCanvasId - curCanvasId + overlapOffset;
        }
        return curCanvasId;
    }

    /**
     * Frees cached rendering memory. The flag on the shared cache object stays cleared while
     * rendering is cancelled and native memory is purged. The finally block sets it and isPurging
     * back even if a step throws.
     */
    public final void purgeMemory() {
        isPurging = true;
        d cache = d.b_2.a;
        cache.b = false;
        cache.b();
        com.soldebex.pdf.q_2.a_2.a.c();
        try {
            cancelRendering();
            PurgeMemory(nativeHandle);
            bitmapLock.lock();
            // The page bitmap is dropped under bitmapLock so that no other holder of the lock sees
            // it mid-change.
            pageBitmap = null;
            bitmapLock.unlock();
        } finally {
            cache.b = true;
            isPurging = false;
        }
    }

    public final double[] getPageRects(double x1, double y1, double x2, double y2) {
        return GetPageRects(nativeHandle, x1, y1, x2, y2);
    }

    public final boolean isFacingPending() {
        return facingPending && !isLayoutLocked();
    }

    public final int getVScrollInt() {
        // Rounds the native scroll position to the nearest int, with halves going up.
        return (int) (GetVScrollPos(nativeHandle) + 0.5);
    }

    public final void addLayoutListener(LayoutListener listener) {
        // The list is created on first use. Adding a listener that is already registered does
        // nothing. The copy-on-write list lets it be iterated while listeners are added.
        if (layoutListeners == null) {
            layoutListeners = new CopyOnWriteArrayList<>();
        }
        if (!layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }

    /**
     * Starts an asynchronous text search. Listener callbacks report INVALID_INPUT when no document
     * is open, and onRenderStart when a search starts.
     */
    public final void findText(String pattern, boolean caseSensitive, boolean wholeWord, boolean searchUp, int startPage) {
        SearchResult invalidInput = SearchResult.INVALID_INPUT;

        StringBuilder bidiSearchString = new StringBuilder(pattern);
        // Runs at an odd, right-to-left level are reversed character by character, so "abc" in
        // such a run is searched as "cba". Purely left-to-right patterns pass through unchanged.
        if (Bidi.requiresBidi(pattern.toCharArray(), 0, pattern.length())) {
            Bidi bidi = new Bidi(pattern, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

            bidiSearchString = new StringBuilder();
            for (int ii = 0; ii < bidi.getRunCount(); ii++) {
                String foundStr = pattern.substring(bidi.getRunStart(ii), bidi.getRunLimit(ii));
                if (bidi.getRunLevel(ii) % 2 == 1) {
                    StringBuffer rev = new StringBuffer(foundStr);
                    foundStr = rev.reverse().toString();
                }
                bidiSearchString.append(foundStr);
            }
        }
        String searchPattern = bidiSearchString.toString();
        // Any running search is cancelled before this one is checked or started.
        cancelSearch();

        // Without a document, both listener sets get INVALID_INPUT and no thread is started.
        if (pdfDoc == null) {
            if (currentPageRef != null) {
                currentPageRef.onSearchResult(invalidInput);
            }
            if (pageChangeListeners != null) {
                for (FindTextListener l : pageChangeListeners) {
                    l.onSearchResult(invalidInput);
                }
            }
            return;
        }

        synchronized (this) {
            // Incremented under the object's monitor, the same lock that guards dirty.
            currentPage3++;
        }
        if (currentPageRef != null) {
            currentPageRef.onRenderStart();
        }
        if (pageChangeListeners != null) {
            for (FindTextListener l : pageChangeListeners) {
                l.onRenderStart();
            }
        }

        // The thread is started before the native search is requested. If that request throws,
        // dirty is cleared under the same monitor.
        renderThread = new Thread(new com.soldebex.pdf.f_2(this));
        renderThread.start();
        try {
            FindTextAsync(nativeHandle, searchPattern, caseSensitive, wholeWord, searchUp, false, startPage);
        } catch (Exception e) {
            synchronized (this) {
                dirty = false;
            }
        }
    }

    /**
     * Recomputes the scroll extent and the offset of the current canvas along the layout axis. In
     * continuous mode nothing is updated while a facing layout is pending.
     */
    public final void updatePageOffsets() {
        boolean vertical = isVertical(this.presentationMode);
        PagePresentationMode presentationMode = getPagePresentationMode();
        int pages = getPageCount();
        if (continuousMode) {
            if (!isFacingPending()) {
                pages++;
                int rightPageCanvasId = 0;
                if (presentationMode != PagePresentationMode.FACING && presentationMode != PagePresentationMode.FACING_VERT) {
                    if (presentationMode == PagePresentationMode.FACING_COVER
                            || presentationMode == PagePresentationMode.FACING_COVER_VERT) {
                        // Cover layouts add one or two extra canvases depending on isCoverPage. In
                        // right-to-left order the far end is canvas -1 instead of 0.
                        pages = isCoverPage(pages) ? pages + 1 : pages + 2;
                        rightPageCanvasId = -1;
                    }
                } else {
                    pages = isCoverPage(pages) ? pages + 2 : pages + 1;
                }
                if (vertical) {
                    verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
                    canvasOffsetY2 = computeScrollOffsetForPage(pages);
                    // Continuous mode sets only the primary offset fields. The copies at the end
                    // of the method are not updated.
                    return;
                }
                horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
                canvasOffsetX = !rightToLeft
                        ? computeScrollOffsetForPage(pages)
                        : computeScrollOffsetForPage(rightPageCanvasId);
            }
            return;
        }
        if (vertical) {
            // if canvas height is expanded, we should reset the offsets
            if (viewHeight != contentHeight) {
                canvasOffsetY2 = 0;
                verticalOffset = 0;
                return;
            }
        } else {
            // if canvas width is expanded, we should reset the offsets
            if (viewWidth != contentWidth) {
                canvasOffsetX = 0;
                horizontalOffset = 0;
                return;
            }
        }
        if (presentationMode == PagePresentationMode.SINGLE) {
            float pagesWidth = viewWidth * pages;
            float spacing = pageState.flingThreshold;
            pages--;
            // pages views plus pages - 1 gaps. For example, 3 pages, width 1000 and gap 20 give
            // 3040.
            canvasOffsetX = (int) (spacing * pages + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING) {
            double rows = pages / 2.0;
            float pagesWidth = viewWidth * (int) Math.ceil(rows);
            // Facing pages use ceil(pages / 2) rows. For example, 5 pages, width 1000 and gap 20
            // give 3 * 1000 + 2 * 20 = 3040.
            canvasOffsetX = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_COVER) {
            // The cover page takes a row of its own, so one is added before halving.
            pages++;
            double rows = pages / 2.0;
            float pagesWidth = viewWidth * (int) Math.ceil(rows);
            canvasOffsetX = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesWidth);
            horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.SINGLE_VERT) {
            float pagesHeight = viewHeight * pages;
            float spacing = pageState.flingThreshold;
            pages--;
            canvasOffsetY2 = (int) (spacing * pages + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_VERT) {
            double rows = pages / 2.0;
            float pagesHeight = viewHeight * (int) Math.ceil(rows);
            canvasOffsetY2 = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        } else if (presentationMode == PagePresentationMode.FACING_COVER_VERT) {
            pages++;
            double rows = pages / 2.0;
            float pagesHeight = viewHeight * (int) Math.ceil(rows);
            canvasOffsetY2 = (int) (pageState.flingThreshold * (int) (Math.ceil(rows) - 1.0) + pagesHeight);
            verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
        }
        // Copy the results into the matching fields for the active axis only.
        if (vertical) {
            contentHeightAlt = canvasOffsetY2;
            canvasPaddingVert = verticalOffset;
            return;
        }
        contentWidthAlt = canvasOffsetX;
        canvasOffsetY = horizontalOffset;
    }

    /**
     * Adds a listener to be notified when the canvas size changes.
     * @param listener Listener to add to be notified when canvas sizes change.
     */
    public final void addCanvasSizeListener(CanvasSizeListener listener) {
        // Created on first use. A listener that is already registered is not added again.
        if (canvasSizeListeners == null) {
            canvasSizeListeners = new CopyOnWriteArrayList<>();
        }
        if (!canvasSizeListeners.contains(listener)) {
            canvasSizeListeners.add(listener);
        }
    }

}
