// Stand-in for the PDF engine's page-slide state (outside SDK): what the view's gestures record while pages slide or scroll one canvas at a time.
package com.soldebex.pdf;

/**
 * Holds the view's slide and scroll flags and page numbers, but only a few methods act on them.
 * begin, resetState and stop set flags, and scrollToPage hands the page to the view's turnPage and
 * records it as current at once. onFling2 picks the next or previous canvas when the stronger
 * velocity axis exceeds ten times flingThreshold. A page step is 1 in the three single modes or
 * with no view, and 2 otherwise. For example, with startCanvas 3, a step of 2, pageCount 10 and a
 * velocity of -300, the fling lands on canvas 5.
 */
public class InteractionState {
    public final int duration;
    public PDFViewCtrl owner;
    public PDFViewCtrl view;
    public boolean enabled = true;
    public boolean turning;
    public boolean scrolling;
    public boolean animating;
    public boolean scaling;
    public boolean paused;
    public boolean busy;
    public boolean ready;
    public boolean settled;
    public boolean committed;
    public boolean movedFar;
    public boolean forwardX;
    public boolean forwardY;
    public boolean scrollNotified;
    public boolean scrollStarted;
    public boolean pendingFling;
    public boolean wasShown;
    public boolean zoomRequested;
    public boolean useExtendedBounds;
    public boolean hasPendingScroll;
    public boolean needsAdjust;
    public boolean needsScrollX;
    public boolean needsScrollY;
    public boolean isFlinging;
    public boolean isScaling;
    public boolean isDragging;
    public boolean active;
    public int anchorPage;
    public boolean flingFinished;
    public boolean flingUp;
    public boolean flingLeft;
    public boolean pageChanged;
    public int pageCount;
    public int curPage = 1;
    public int curCanvas = 1;
    public int startCanvas;
    public int startCanvasId;
    public int canvasId;
    public int targetPage;
    public int pendingPage = -1;
    public int currentPage = 1;
    public int previousPage;
    public int minPage;
    public int maxPage;
    public int anchorOffset;
    public int targetScrollX;
    public int targetScrollY;
    public int scrollOffsetX;
    public int scrollOffsetY;
    public int offsetX;
    public int offsetY;
    public int scrollX;
    public int scrollY;
    public int canvasOffset;
    public int slideOffset;
    public int scrollDirection;
    public int edgeSize = 40;
    public int flingMinPage;
    public int flingMaxPage;
    public float edgeOffset;
    public float pageSpacing = 20f;
    public float flingThreshold = 20f;
    public float minSlideDistance = 10f;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;

    public InteractionState(int duration) {
        this.duration = duration;
    }

    /** A slide starts: the touch position is recorded by the caller, the slide owns the drag. */
    public void begin() {
        turning = true;
        movedFar = false;
        scrollNotified = false;
        slideOffset = 0;
        startCanvas = curCanvas;
    }

    public void resetState() {
        turning = false;
        scrolling = false;
        animating = false;
        pendingFling = false;
        scrollStarted = false;
        slideOffset = 0;
    }

    private int step() {
        PDFViewCtrl v = owner != null ? owner : view;
        PDFViewCtrl.PagePresentationMode mode = v == null ? null : v.getPagePresentationMode();
        return mode == PDFViewCtrl.PagePresentationMode.SINGLE || mode == PDFViewCtrl.PagePresentationMode.SINGLE_VERT
                || mode == PDFViewCtrl.PagePresentationMode.SINGLE_CONT || mode == null ? 1 : 2;
    }

    public boolean hasPrevious(int page, int canvas) {
        return page > 1;
    }

    public boolean hasNext(int page, int canvas) {
        return page + step() <= pageCount;
    }

    public int previousCanvas(int canvas) {
        return Math.max(1, canvas - step());
    }

    public int nextCanvas(int canvas) {
        return pageCount > 0 ? Math.min(pageCount, canvas + step()) : canvas + step();
    }

    public int previousPage(int canvas) {
        return previousCanvas(canvas);
    }

    public int nextPage(int canvas) {
        return nextCanvas(canvas);
    }

    /** Remembers that the canvas is about to be shown, so the slide draws it. */
    public void prepareCanvas(int canvas) {
        canvasId = canvas;
    }

    /** Starts sliding to a page: the view's turnPage moves the scroll position there. */
    public void scrollToPage(int page, int delay) {
        targetPage = page;
        pendingPage = -1;
        scrolling = true;
        PDFViewCtrl v = owner != null ? owner : view;
        if (v != null) {
            v.turnPage(0, page, delay > 0);
        }
        scrolling = false;
        curPage = curCanvas = page;
    }

    /** A fling during a slide: fast enough means the next or previous page, else back to the start. */
    public boolean onFling2(float velocityX, float velocityY) {
        float v = Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY;
        int target = startCanvas > 0 ? startCanvas : curCanvas;
        if (Math.abs(v) > flingThreshold * 10) {
            target = v < 0 ? nextPage(target) : previousPage(target);
        }
        resetState();
        scrollToPage(target, 0);
        return true;
    }

    public void stop() {
        resetState();
        isFlinging = false;
        flingFinished = true;
    }

    public static int minLeftOf(InteractionState state, int page) {
        return Math.max(1, Math.min(page, state.previousPage(state.startCanvasId > 0 ? state.startCanvasId : page)));
    }

    public static int maxLeftOf(InteractionState state, int page) {
        return Math.max(page, state.nextPage(state.startCanvasId > 0 ? state.startCanvasId : page));
    }

    public static boolean isActive(InteractionState state) {
        return state.turning || state.scrolling;
    }

    public static int getPage(InteractionState state) {
        return state.curPage;
    }

    public static boolean isPageFromScroll(InteractionState state) {
        return state.turning && !state.scrolling;
    }

    public static boolean hasPrevPage(InteractionState state, int page, int canvas) {
        return state.hasPrevious(page, canvas);
    }

    public static int getPrevPage(InteractionState state, int page) {
        return state.previousPage(page);
    }

    public static boolean hasNextPage(InteractionState state, int page, int canvas) {
        return state.hasNext(page, canvas);
    }

    public static int getNextPage(InteractionState state, int page) {
        return state.nextPage(page);
    }

    public static boolean isScrolling(InteractionState state) {
        return state.scrolling;
    }

    public static boolean isSliding(InteractionState state) {
        return state.turning;
    }

    public static boolean isSettling(InteractionState state) {
        return state.animating;
    }

    public static int getOffsetX(InteractionState state) {
        return state.scrollOffsetX;
    }

    public static int getOffsetY(InteractionState state) {
        return state.scrollOffsetY;
    }
}
