package com.soldebex.pdf;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View group that shows a PDFDoc and turns touch input into scrolling, zooming and page turns. It
 * hands gestures to the ToolManager when one is set. In non-continuous presentation modes, drags
 * move pages through the PageSlider instead of scrolling freely. The native control and renderer
 * handles are created in the constructor.
 */
public class PDFViewCtrl extends ViewGroup {

    public static final String TAG = PDFViewCtrl.class.getName();

    public static boolean DEBUG = false;
    public static boolean DEBUG_STACK = false;

    /**
     * The constructor raises this to 3 when DEBUG_STACK is set.
     */
    public static int STACK_DEPTH = 2;

    public boolean mLayoutPending;
    /**
     * Kept as a CopyOnWriteArrayList so a listener can remove itself while the list is being
     * walked, as the filter cleanup listener does. Iteration works on a snapshot, so the removal
     * does not disturb it.
     */
    public CopyOnWriteArrayList<DocumentListener> mDocumentListeners;
    /**
     * Walked with a plain for-each in onScroll, so it must not be changed from inside
     * onScrollOffsetChanged.
     */
    public ArrayList<ScrollListener> mScrollListeners;
    public ToolManager mToolManager;
    public boolean mDoubleTapDown;
    public float mRestoreZoom;
    public boolean mScaling;
    public boolean mQuickScaled;
    public float mScaleStartZoom;
    public float mFocusX;
    public float mFocusY;
    public com.soldebex.filters.DocFilter mDocFilter;
    /**
     * A negative value means "no previous focus yet". The next onScale then seeds it from the
     * current focus, so the first pan step is zero.
     */
    public float mPrevFocusX;
    public ExternalAnnotManager mExternalAnnotManager;
    public float mPrevFocusY;
    public boolean mScaleBegun;
    public int mAnchorPage;
    // 4: undecided, 3: horizontal, 2: vertical, 1: scaling
    public int mTwoFingerScrollMode;
    public float mAnchorX;
    public float mTwoFingerDistY;
    public int mPageIndex;
    public float mAnchorY;
    public float mTwoFingerDistX;
    public int mPageOffset;
    public boolean mAnchorDirty;
    /**
     * Product of the scale factors during one two-finger gesture while an annotation is being
     * created. It is reset to 1 on each onDown.
     */
    public float mTwoFingerScale;
    public PointF mDoubleTapPoint;
    /**
     * A negative value means unset. onScale then seeds it with the current factor. During a quick
     * scale it holds the last factor accepted before a zoom limit was hit.
     */
    public float mLastScaleFactor;
    public boolean mScaleUp;
    public boolean mAtMinZoom;
    public boolean mAtMaxZoom;
    public boolean mViewReady;
    public ArrayList<ViewTask> mViewTasks;
    public final ReentrantLock mRenderLock;
    public final ReentrantLock mCacheLock;
    public PointF mScrollOrigin;
    public final ReentrantLock mLayoutLock;
    public int mVisiblePageStart;
    public int mVisiblePageEnd;
    public int mPagesAhead;
    public int mPagesBehind;
    public int mRenderRequestCount;
    public SparseArray<android.graphics.Rect> mPageRects;
    public HashSet mPendingPages;
    public int mViewWidth;
    public int mViewHeight;
    public int mViewPaddingX;
    public int mViewPaddingY;
    public int mCanvasWidth;
    public int mFullCanvasWidth;
    public int mCanvasOffsetX;
    public int mSlideOffsetX;
    public int mCanvasHeight;
    public int mFullCanvasHeight;
    public int mCanvasOffsetY;
    public int mSlideOffsetY;
    public RectF mContentRect;
    public RectF mPageRect;
    public SparseArray<RectF> mPageBounds;
    public SparseArray<RectF> mCropBounds;
    public double mZoomScale;
    public final ReentrantLock mThumbLock;
    public boolean mZoomEnabled;
    public boolean mLocked;
    public int mHorizontalPadding;
    public int mVerticalPadding;
    public boolean mMaintainZoom;
    public boolean mDirectionalLockEnabled;
    // 4: undecided, 1: vertical only, 2: horizontal only, 3: free
    public int mDirectionalLock;
    public boolean mPagedCanvas;
    public SparseIntArray mCanvasWidths;
    public SparseIntArray mCanvasHeights;
    public boolean mShowPageShadow;
    public boolean mShowPageBorder;
    public boolean mDrawBackground;
    public int mBackgroundMode;
    public android.graphics.Rect mVisibleRegion;
    public android.graphics.Rect mCanvasRegion;
    public android.graphics.Rect mPageRegion;
    public android.graphics.Rect mDrawRegion;
    public android.graphics.Rect mClipRegion;
    public android.graphics.Rect mDirtyRegion;
    public android.graphics.Rect mThumbRegion;
    public RectF mPageRectF;
    public RectF mVisibleRectF;
    public RectF mCanvasRectF;
    /**
     * The four previous pointer coordinates start at ±1.7014117E38 as "no sample yet". On the
     * first two-finger move, dx0 is then hugely negative and dx1 hugely positive. That counts as
     * fingers moving apart, so the first sample clears the accumulated distance and never picks a
     * direction.
     */
    public float mPrevX0;
    public float mPrevX1;
    public float mPrevY0;
    public float mPrevY1;
    public DocumentListener mFilterCleanupListener;
    public boolean mDetached;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleGestureDetector;
    public final RenderRequestHandler mRenderRequestHandler;
    public final ThumbnailHandler mThumbnailHandler;
    public final RenderProgressHandler mRenderProgressHandler;
    public final DocLoadHandler mDocLoadHandler;
    public final ScrollStateHandler mScrollStateHandler;
    public final PageChangeHandler mPageChangeHandler;
    public final LayoutChangeHandler mLayoutChangeHandler;
    public final ZoomEndHandler mZoomEndHandler;
    public final TapHandler mTapHandler;
    public final UpdateHandler mUpdateHandler;
    public final ConversionHandler mConversionHandler;
    public final DownloadHandler mDownloadHandler;
    public final ErrorHandler mErrorHandler;
    public final AnnotationHandler mAnnotationHandler;
    public final ActionHandler mActionHandler;
    public final FindTextHandler mFindTextHandler;
    public boolean mInitialized;
    public boolean mSnapOnDown;
    public boolean mScaleConsumed;
    public boolean mRenderPaused;
    public boolean mThumbnailsEnabled;
    public boolean mProgressiveRendering;
    public SparseArray<double[]> mPageMatrices;
    public boolean mHighQuality;
    public int mFlingThreshold;
    public int mSlideThreshold;
    public boolean mTouchScrolling;
    public boolean mFlinging;
    public boolean mScaleOccurred;
    public boolean mScaleEnded;
    public boolean mScaleCancelled;
    public boolean mScaleBlocked;
    public boolean mFlingInterrupted;
    public boolean mZoomLimited;
    public int mTouchMode;
    public ViewTask mPendingTask;
    public int mPendingTaskCount;
    public boolean mTaskRunning;
    public boolean mTaskQueued;
    public CopyOnWriteArrayList<PageChangeListener> mPageChangeListeners;
    public int mCurrentPage;
    public int mPreviousPage;
    public ScrollState mScrollState;
    public CopyOnWriteArrayList<RenderingListener> mRenderingListeners;
    public DocumentDownloadListener mDownloadListener;
    public TextSearchListener mTextSearchListener;
    public boolean mSearchRunning;
    public double mMinZoom;
    public double mMaxZoom;
    public int mZoomLimitMode;
    public double mRefZoom;
    public double mPageRefZoom;
    public double mDefaultZoom;
    public double mDefaultRefZoom;
    public PageViewMode mPageViewMode;
    public PageViewMode mPreferredViewMode;
    public PagePresentationMode mPagePresentationMode;
    public com.soldebex.pdf.BitmapCache.Slot[] mBitmapSlots;
    public ArrayList mRenderQueue;
    public int mPageBackgroundColor;
    public int mDefaultPageColor;
    public Paint mPagePaint;
    public Paint mPageMultiplyPaint;
    public boolean mLongPressEnabled;
    public boolean mPageTurnEnabled;
    public int mBackgroundColor;
    public Paint mBackgroundPaint;
    public Paint mDebugPagePaint;
    public Paint mDebugBorderPaint;
    public Paint mDebugCanvasPaint;
    public Paint mDebugCachePaint;
    public Paint mDebugDirtyPaint;
    public Paint mDebugVisiblePaint;
    public Paint mDebugTextPaint;
    public Paint mDebugTilePaint;
    public Paint mDebugThumbPaint;
    public Paint mDebugPendingPaint;
    public Paint mDebugDonePaint;
    public PDFDoc mPdfDoc;
    public com.soldebex.pdf.BitmapCache mBitmapCache;
    public tracking.StateTracker mStateTracker;
    public OverScroller mScroller;
    public OverScroller mHorizontalScroller;
    public OverScroller mVerticalScroller;
    public Matrix mDrawMatrix;
    public Matrix mViewMatrix;
    public android.graphics.Rect mSrcRect;
    public android.graphics.Rect mDstRect;
    public RectF mSrcRectF;
    public RectF mDstRectF;
    public boolean mAutoCenter;
    public boolean mSkipNextTap;
    public boolean mSlideEnabled;
    public boolean mFlingEnabled;
    /**
     * Holds the slide state in non-continuous modes. turning means a page slide owns the drag.
     * zoomRequested means a scale cut a short slide off.
     */
    public PageSlider mPageSlider;
    public com.soldebex.pdf.ViewAnimator mViewAnimator;
    public int mLastWidth;
    public int mLastHeight;
    public boolean mRightToLeft;
    public ViewStateNotifier mViewStateNotifier;
    public long mNativeCtrl;
    public long mNativeRenderer;

    /**
     * The gesture detectors, handlers and defaults are set up first. The native control comes
     * next, then the rect pool. If native creation throws, the constructor returns at once,
     * leaving mNativeCtrl at 0 and skipping the cache size and pool fill.
     */
    public PDFViewCtrl(Context context, AttributeSet set) {
        super(context, set, 0);
        int i = 0;
        mRenderLock = new ReentrantLock();
        mCacheLock = new ReentrantLock();
        mScrollOrigin = new PointF(0.0F, 0.0F);
        mLayoutLock = new ReentrantLock();
        mVisiblePageStart = 0;
        mVisiblePageEnd = 0;
        mPagesAhead = 3;
        mPagesBehind = 3;
        mRenderRequestCount = 0;
        mPageRects = new SparseArray<>();
        mPendingPages = new HashSet<>();
        mViewWidth = 0;
        mViewHeight = 0;
        mViewPaddingX = 0;
        mViewPaddingY = 0;
        mCanvasWidth = 0;
        mFullCanvasWidth = 0;
        mCanvasOffsetX = 0;
        mSlideOffsetX = 0;
        mCanvasHeight = 0;
        mFullCanvasHeight = 0;
        mCanvasOffsetY = 0;
        mSlideOffsetY = 0;
        mContentRect = new RectF();
        mPageRect = new RectF();
        mPageBounds = new SparseArray<>();
        mCropBounds = new SparseArray<>();
        mZoomScale = 1.0;
        mThumbLock = new ReentrantLock();
        mZoomEnabled = true;
        mLocked = false;
        mHorizontalPadding = 0;
        mVerticalPadding = 0;
        mMaintainZoom = false;
        mDirectionalLockEnabled = false;
        mDirectionalLock = 4;
        mPagedCanvas = false;
        mCanvasWidths = new SparseIntArray();
        mCanvasHeights = new SparseIntArray();
        mShowPageShadow = false;
        mShowPageBorder = false;
        mDrawBackground = true;
        mBackgroundMode = 0;
        mVisibleRegion = new android.graphics.Rect();
        mCanvasRegion = new android.graphics.Rect();
        mPageRegion = new android.graphics.Rect();
        mDrawRegion = new android.graphics.Rect();
        mClipRegion = new android.graphics.Rect();
        mDirtyRegion = new android.graphics.Rect();
        mThumbRegion = new android.graphics.Rect();
        mPageRectF = new RectF();
        mVisibleRectF = new RectF();
        mCanvasRectF = new RectF();
        // Sentinels; see the field note. Only this constructor writes these values, and onScroll
        // overwrites them with real positions.
        mPrevX0 = 1.7014117E38F;
        mPrevX1 = -1.7014117E38F;
        mPrevY0 = 1.7014117E38F;
        mPrevY1 = -1.7014117E38F;
        final PDFViewCtrl owner = this;
        // releases the document filter and unregisters itself once the document event arrives
        mFilterCleanupListener = new DocumentListener() {
            @Override
            public final void onDocumentEvent(DocumentEvent event, int arg) {
                switch (event) {
                    case FINISHED:
                        {
                            com.soldebex.filters.DocFilter filter = owner.mDocFilter;
                            if (filter != null) {
                                filter.release();
                                owner.mDocFilter = null;
                            }
                            PDFViewCtrl ctrl = owner;
                            DocumentListener listener = ctrl.mFilterCleanupListener;
                            CopyOnWriteArrayList<DocumentListener> list = ctrl.mDocumentListeners;
                            if (list != null) {
                                list.remove(listener);
                            }
                            return;
                        }
                    case FAILED:
                        {
                            com.soldebex.filters.DocFilter filter = owner.mDocFilter;
                            if (filter != null) {
                                filter.release();
                                owner.mDocFilter = null;
                            }
                            PDFViewCtrl ctrl = owner;
                            DocumentListener listener = ctrl.mFilterCleanupListener;
                            CopyOnWriteArrayList<DocumentListener> list = ctrl.mDocumentListeners;
                            if (list != null) {
                                list.remove(listener);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        mDetached = false;
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // button state 2 is the secondary (right) mouse button
            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                int buttonState = event.getButtonState();
                boolean handled = false;
                if (buttonState == 2) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                // While a page slide is in progress, taps are swallowed so the slide is not
                // disturbed.
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                if (ctrl.mScaleGestureDetector.isQuickScaleEnabled()) {
                    ctrl.mDoubleTapPoint = new PointF(event.getX(), event.getY());
                } else {
                    ctrl.performDoubleTapZoom(event);
                    ToolManager toolManager = ctrl.mToolManager;
                    if (toolManager != null) {
                        toolManager.onDoubleTapEnd(event);
                    }
                    handled = true;
                }
                return handled;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                if (event.getButtonState() == 2) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                ToolManager toolManager = ctrl.mToolManager;
                boolean consumed;
                if (toolManager != null) {
                    consumed = toolManager.onDoubleTapEvent(event);
                } else {
                    consumed = false;
                }
                if (!consumed) {
                    // Masked action 0 is ACTION_DOWN and 1 is ACTION_UP. mDoubleTapDown marks the
                    // finger held after the second tap, which onScale treats as a quick scale.
                    int actionMasked = event.getActionMasked();
                    if (actionMasked != 0) {
                        if (actionMasked == 1) {
                            ctrl.mDoubleTapDown = false;
                            boolean quickScaleEnabled = ctrl.mScaleGestureDetector.isQuickScaleEnabled();
                            // If a scale started while the finger was down, the up only ends that
                            // scale and no double-tap zoom is done.
                            if (!ctrl.mScaling && quickScaleEnabled) {
                                ctrl.performDoubleTapZoom(event);
                                ToolManager upToolManager = ctrl.mToolManager;
                                if (upToolManager != null) {
                                    upToolManager.onDoubleTapEnd(event);
                                }
                                return true;
                            }
                        }
                    } else {
                        ctrl.mDoubleTapDown = true;
                    }
                }
                return consumed;
            }

            @Override
            public final boolean onDown(MotionEvent event) {
                if (event.getButtonState() == 2) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                ctrl.mTwoFingerScrollMode = 4;
                ctrl.mTwoFingerScale = 1.0F;
                ctrl.mTwoFingerDistX = 0.0F;
                ctrl.mTwoFingerDistY = 0.0F;
                ctrl.mFlingInterrupted = false;
                if (!ctrl.mScroller.isFinished()) {
                    ctrl.mFlingInterrupted = true;
                    ctrl.mScroller.forceFinished(true);
                }
                // When no slide is running, snap-on-down is on and a document is open, the scroll
                // position is compared with getSnappedScrollX/Y. Any difference is applied with
                // scrollBy. In paged-canvas mode the current canvas offset is refreshed first.
                if (!ctrl.mPageSlider.turning && ctrl.mSnapOnDown && ctrl.mPdfDoc != null) {
                    int scrollX = ctrl.getScrollX();
                    int scrollY = ctrl.getScrollY();
                    if (PDFViewCtrl.isVerticalMode(ctrl.mPagePresentationMode)) {
                        if (ctrl.mPagedCanvas) {
                            ctrl.mCanvasOffsetY = ctrl.getCanvasOffset(ctrl.getCurCanvasId());
                        }
                        // The canvas offset is subtracted only when the scroll is at or past it,
                        // so the compared position never goes negative.
                        if (scrollY >= ctrl.mCanvasOffsetY && ctrl.hasCanvasOffset()) {
                            scrollY -= ctrl.mCanvasOffsetY;
                        }
                    } else {
                        if (ctrl.mPagedCanvas) {
                            ctrl.mCanvasOffsetX = ctrl.getCanvasOffset(ctrl.getCurCanvasId());
                        }
                        if (scrollX >= ctrl.mCanvasOffsetX && ctrl.hasCanvasOffset()) {
                            scrollX -= ctrl.mCanvasOffsetX;
                        }
                    }
                    int dx = scrollX - ctrl.getSnappedScrollX();
                    int dy = scrollY - ctrl.getSnappedScrollY();
                    if (dx != 0 || dy != 0) {
                        ctrl.scrollBy(dx, dy);
                    }
                }
                // The scroll anchor is the page point under this touch. onScroll later scrolls so
                // that point stays under the finger.
                ctrl.mAnchorDirty = false;
                ctrl.updateScrollAnchor(event.getX(), event.getY());
                ToolManager toolManager = ctrl.mToolManager;
                if (toolManager != null) {
                    toolManager.onDown(event);
                }
                // In non-continuous modes, each touch cancels any slide animation left on that
                // axis's scroller. It then restarts the slider at the touch point. onScroll
                // measures its totals from startX/startY.
                if (ctrl.mPdfDoc != null && !PDFViewCtrl.isContinuousMode(ctrl.mPagePresentationMode)) {
                    OverScroller scroller;
                    if (PDFViewCtrl.isVerticalMode(ctrl.mPagePresentationMode)) {
                        scroller = ctrl.mVerticalScroller;
                    } else {
                        scroller = ctrl.mHorizontalScroller;
                    }
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    PageSlider slider = ctrl.mPageSlider;
                    slider.startX = event.getX();
                    slider.startY = event.getY();
                    slider.lastX = event.getX();
                    slider.lastY = event.getY();
                    slider.begin();
                }
                return true;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e2.getButtonState() == 2) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                ctrl.mTouchScrolling = false;
                ctrl.mFlinging = true;
                return ctrl.handleFling(e2, velocityX, velocityY);
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                if (event.getButtonState() == 2) {
                    return;
                }
                PDFViewCtrl ctrl = owner;
                // The detector only calls this after long press is enabled again, since it is
                // switched off in the constructor. The call is then also gated by
                // mLongPressEnabled, and by no slide, scale or held double tap.
                if (!ctrl.mPageSlider.turning && ctrl.mLongPressEnabled && !ctrl.mScaling && !ctrl.mDoubleTapDown) {
                    ToolManager toolManager = ctrl.mToolManager;
                    if (toolManager != null) {
                        toolManager.onLongPress(event);
                    }
                }
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getButtonState() == 2) {
                    return false;
                }
                InputDevice device;
                if (e1 != null) {
                    device = InputDevice.getDevice(e1.getDeviceId());
                } else {
                    device = null;
                }
                // 0x2002 is the mouse input source
                if (device == null || (device.getSources() & 0x2002) == 0) {
                    // Mouse drags leave mTouchScrolling unchanged. Touch or unknown sources set
                    // it.
                    owner.mTouchScrolling = true;
                }
                PDFViewCtrl ctrl = owner;
                // Moves are ignored while the view animator is in state 1, or after a scale has
                // cut a slide short.
                if (ctrl.mViewAnimator.getState() != 1 && !ctrl.mPageSlider.zoomRequested) {
                    ToolManager toolManager = ctrl.mToolManager;
                    // While an annotation is being drawn, two fingers may scroll, unless the scale
                    // detector has claimed the gesture. The direction is decided once, while the
                    // mode is still 4.
                    if (toolManager != null && toolManager.isCreatingAnnotation() && e2.getPointerCount() == 2 && !ctrl.mScaleConsumed) {
                        if (ctrl.mTwoFingerScrollMode == 4) {
                            // The slop is 16 dp in pixels. For example, it is 16 px at 160 dpi and
                            // 48 px at 480 dpi.
                            float slop = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 16.0F;
                            ctrl.mTwoFingerDistX += distanceX;
                            ctrl.mTwoFingerDistY += distanceY;
                            float dx0 = e2.getX(0) - ctrl.mPrevX0;
                            float dx1 = e2.getX(1) - ctrl.mPrevX1;
                            float dy0 = e2.getY(0) - ctrl.mPrevY0;
                            float dy1 = e2.getY(1) - ctrl.mPrevY1;
                            ctrl.mPrevX0 = e2.getX(0);
                            ctrl.mPrevX1 = e2.getX(1);
                            ctrl.mPrevY0 = e2.getY(0);
                            ctrl.mPrevY1 = e2.getY(1);
                            // fingers moving in opposite directions do not count as a scroll
                            if (dx0 <= 0.0F && dx1 >= 0.0F || dx0 >= 0.0F && dx1 <= 0.0F) {
                                ctrl.mTwoFingerDistX = 0.0F;
                            }
                            if (dy0 <= 0.0F && dy1 >= 0.0F || dy0 >= 0.0F && dy1 <= 0.0F) {
                                ctrl.mTwoFingerDistY = 0.0F;
                            }
                            // Horizontal wins only when it is past the slop and larger than
                            // vertical. Vertical only has to pass the slop.
                            if (Math.abs(ctrl.mTwoFingerDistX) > slop && Math.abs(ctrl.mTwoFingerDistX) > Math.abs(ctrl.mTwoFingerDistY)) {
                                ctrl.mTwoFingerScrollMode = 3;
                                // On the event that decides the direction, the whole accumulated
                                // distance is used. That way the content catches up with the
                                // fingers in one step.
                                distanceX = ctrl.mTwoFingerDistX;
                            } else if (Math.abs(ctrl.mTwoFingerDistY) > slop) {
                                ctrl.mTwoFingerScrollMode = 2;
                                distanceY = ctrl.mTwoFingerDistY;
                            }
                        }
                        // Only the locked axis moves. Mode 1 (scaling) and 4 (undecided) fall
                        // through without scrolling here.
                        if (!ctrl.mPageSlider.turning && ctrl.isTwoFingerScrolling()) {
                            int mode = ctrl.mTwoFingerScrollMode;
                            if (mode != 3) {
                                distanceX = 0.0F;
                            }
                            if (mode != 2) {
                                distanceY = 0.0F;
                            }
                            ctrl.scrollBy((int) distanceX, (int) distanceY);
                        }
                    }
                    ToolManager moveToolManager = ctrl.mToolManager;
                    // The ToolManager gets the move first. Only an unconsumed move with a document
                    // open scrolls or slides the view.
                    if ((moveToolManager == null || !moveToolManager.onMove(e1, e2, distanceX, distanceY)) && ctrl.mPdfDoc != null) {
                        if (ctrl.mSlideEnabled && !PDFViewCtrl.isContinuousMode(ctrl.mPagePresentationMode)) {
                            PageSlider startSlider = ctrl.mPageSlider;
                            if (!startSlider.turning) {
                                // The reported X offset is 0 unless extended bounds or a paged
                                // canvas is in use.
                                startSlider.scrollOffsetX = !startSlider.useExtendedBounds && !ctrl.mPagedCanvas ? 0 : ctrl.getScrollX();
                                ctrl.mPageSlider.scrollOffsetY = ctrl.getScrollY();
                                ArrayList<ScrollListener> listeners = ctrl.mScrollListeners;
                                if (listeners != null) {
                                    for (ScrollListener listener : listeners) {
                                        PageSlider current = ctrl.mPageSlider;
                                        listener.onScrollOffsetChanged(current.scrollOffsetX, current.scrollOffsetY);
                                    }
                                }
                            }
                            PageSlider slider = ctrl.mPageSlider;
                            slide: {
                                // Sliding needs the slider enabled and at least one page.
                                if (slider.enabled && slider.pageCount != 0) {
                                    float x = e2.getX();
                                    float y = e2.getY();
                                    PDFViewCtrl view = slider.view;
                                    int scrollX = view.getScrollX();
                                    int scrollY = view.getScrollY();
                                    // The deltas are last minus current, so a positive delta means
                                    // the finger moved left or up (forward). The totals are
                                    // current minus start, over the whole drag.
                                    float deltaX = slider.lastX - x;
                                    float deltaY = slider.lastY - y;
                                    float totalX = x - slider.startX;
                                    float totalY = y - slider.startY;
                                    slider.lastX = x;
                                    slider.lastY = y;
                                    // In paged-canvas mode, the current canvas's offset becomes
                                    // the slide origin for this move.
                                    if (view.mPagedCanvas) {
                                        view.updateCanvasLayout();
                                        if (PDFViewCtrl.isVerticalMode(view.mPagePresentationMode)) {
                                            view.mCanvasOffsetY = view.getCanvasOffset(view.getCurCanvasId());
                                            view.mSlideOffsetY = view.mCanvasOffsetY;
                                        } else {
                                            view.mCanvasOffsetX = view.getCanvasOffset(view.getCurCanvasId());
                                            view.mSlideOffsetX = view.mCanvasOffsetX;
                                        }
                                    }
                                    boolean extended = slider.useExtendedBounds;
                                    int relScrollX;
                                    if (extended && !view.mPagedCanvas) {
                                        relScrollX = scrollX;
                                    } else {
                                        relScrollX = scrollX - view.mSlideOffsetX;
                                    }
                                    int slideScrollX;
                                    if (!extended && !view.mPagedCanvas) {
                                        slideScrollX = view.getScrollX();
                                    } else {
                                        // This is the target scroll for a slide: the slide origin
                                        // plus the distance already slid. For example, with origin
                                        // 2000 and slideOffset -150, the target is 2150.
                                        slideScrollX = view.mSlideOffsetX + Math.abs(slider.slideOffset);
                                    }
                                    int relScrollY;
                                    if (extended && !view.mPagedCanvas) {
                                        relScrollY = scrollY;
                                    } else {
                                        relScrollY = scrollY - view.mSlideOffsetY;
                                    }
                                    int slideScrollY;
                                    if (!extended && !view.mPagedCanvas) {
                                        slideScrollY = view.getScrollY();
                                    } else {
                                        slideScrollY = view.mSlideOffsetY + Math.abs(slider.slideOffset);
                                    }
                                    // A turn starts only on the dominant axis, after at least 3 px
                                    // of total travel, with the view within 1 px of the edge it is
                                    // pulling away from. If the view is not at the slide target
                                    // and the canvas is not paged, it animates there once. The
                                    // animating flag stops a second animation being started.
                                    if (!slider.turning) {
                                        if (!PDFViewCtrl.isVerticalMode(view.mPagePresentationMode) && Math.abs(totalX) > Math.abs(totalY)) {
                                            if (totalX >= 3.0F) {
                                                if (relScrollX <= 1.0F) {
                                                    if (scrollX != slideScrollX) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.smoothScrollTo(view, slideScrollX, 0);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            } else if (totalX <= -3.0F) {
                                                if (relScrollX + view.mViewWidth >= view.getViewCanvasWidth() - 1.0F) {
                                                    if (scrollX != slideScrollX) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.smoothScrollTo(view, slideScrollX, 0);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            }
                                        } else if (PDFViewCtrl.isVerticalMode(view.mPagePresentationMode) && Math.abs(totalY) > Math.abs(totalX)) {
                                            if (totalY >= 3.0F) {
                                                if (relScrollY <= 1.0F) {
                                                    if (scrollY != slideScrollY) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.smoothScrollTo(view, 0, slideScrollY);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            } else if (totalY <= -3.0F) {
                                                if (relScrollY + view.mViewHeight >= view.getViewCanvasHeight() - 1.0F) {
                                                    if (scrollY != slideScrollY) {
                                                        if (!view.mPagedCanvas && !slider.animating) {
                                                            slider.animating = true;
                                                            PDFViewCtrl.smoothScrollTo(view, 0, slideScrollY);
                                                        }
                                                    }
                                                    slider.turning = true;
                                                }
                                            }
                                        } else if (slider.turning) {
                                            break slide;
                                        }
                                    }
                                    boolean moved;
                                    // The current canvas and its neighbours are prepared so either
                                    // neighbour can be drawn as it slides in.
                                    if (slider.turning) {
                                        slider.prepareCanvas(slider.curCanvas);
                                        if (slider.hasPrevious(slider.curPage, slider.curCanvas)) {
                                            slider.prepareCanvas(slider.previousCanvas(slider.curCanvas));
                                        }
                                        if (slider.hasNext(slider.curPage, slider.curCanvas)) {
                                            slider.prepareCanvas(slider.nextCanvas(slider.curCanvas));
                                        }
                                        if (PDFViewCtrl.isVerticalMode(view.mPagePresentationMode)) {
                                            // A backward step is clamped so the scroll never goes
                                            // past the slide origin. For example, with
                                            // slideScrollY 40 and deltaY -100, the step is -40.
                                            if (deltaY < 0.0F) {
                                                slider.forwardY = false;
                                                int step;
                                                if (slideScrollY > 0) {
                                                    step = Math.max(-slideScrollY, (int) deltaY);
                                                    slider.slideOffset += step;
                                                } else {
                                                    int page = slider.curPage;
                                                    // Pages 1 and 2 both count as the start edge. The
                                                    // edge-effect pull is the drag as a fraction of the
                                                    // view height.
                                                    if (page == 1 || page == 2) {
                                                        ToolManager edgeToolManager = view.mToolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(-1, Math.abs(deltaY) / view.mViewHeight);
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollY = view.getScrollY();
                                                // A zero-duration startScroll makes the step land on
                                                // the next time the scroller is read, so the slide
                                                // follows the finger with no easing.
                                                view.mVerticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                                moved = true;
                                            } else if (!(deltaY > 0.0F)) {
                                                moved = false;
                                            } else {
                                                slider.forwardY = true;
                                                int limit;
                                                int subtract;
                                                if (view.mPagedCanvas) {
                                                    // The remaining forward room is measured from the
                                                    // current scroll in paged mode, and from the slide
                                                    // target otherwise. For example, canvas 3000, target
                                                    // 1000 and view 800 give 1200 remaining, so a deltaY
                                                    // of 50 steps 50.
                                                    limit = view.mCanvasHeight - view.mViewHeight - (int) view.mPageSlider.edgeOffset;
                                                    subtract = view.getScrollY();
                                                } else {
                                                    limit = (slider.useExtendedBounds ? view.mFullCanvasHeight : view.mCanvasHeight) - slideScrollY;
                                                    subtract = view.mViewHeight;
                                                }
                                                int remaining = limit - subtract;
                                                int step;
                                                if (remaining > 0) {
                                                    step = Math.min(remaining, (int) deltaY);
                                                    slider.slideOffset += step;
                                                } else {
                                                    // The end-edge pull and setEdgeReached happen only
                                                    // on the last page, and only when a ToolManager is
                                                    // set.
                                                    if (slider.curPage == slider.pageCount) {
                                                        ToolManager edgeToolManager = view.mToolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(1, Math.abs(deltaY) / view.mViewHeight);
                                                            view.mViewStateNotifier.setEdgeReached(true);
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollY = view.getScrollY();
                                                view.mVerticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                                moved = true;
                                            }
                                            // movedFar becomes true once the scroll is more than
                                            // one view length from the start canvas's offset.
                                            // Nothing in this method clears it.
                                            if (!slider.movedFar && Math.abs(view.getCanvasOffset(slider.startCanvas) - view.getScrollY()) > view.mViewHeight) {
                                                slider.movedFar = true;
                                            }
                                        } else {
                                            if (deltaX < 0.0F) {
                                                slider.forwardX = false;
                                                int step;
                                                if (slideScrollX > 0) {
                                                    step = Math.max(-slideScrollX, (int) deltaX);
                                                    slider.slideOffset += step;
                                                } else {
                                                    boolean atEdge;
                                                    // In right-to-left layouts, the first and last pages
                                                    // swap which drag direction meets the edge.
                                                    if (!view.mRightToLeft) {
                                                        int page = slider.curPage;
                                                        atEdge = page == 1 || page == 2;
                                                    } else {
                                                        atEdge = slider.curPage == slider.pageCount;
                                                    }
                                                    if (atEdge) {
                                                        ToolManager edgeToolManager = view.mToolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(-1, Math.abs(deltaX) / view.mViewWidth);
                                                            if (view.mRightToLeft) {
                                                                view.mViewStateNotifier.setEdgeReached(true);
                                                            }
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollX = view.getScrollX();
                                                view.mHorizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                                moved = true;
                                            } else if (!(deltaX > 0.0F)) {
                                                moved = false;
                                            } else {
                                                slider.forwardX = true;
                                                int remaining;
                                                if (view.mPagedCanvas) {
                                                    remaining = view.mCanvasWidth - view.mViewWidth - (int) view.mPageSlider.edgeOffset - view.getScrollX();
                                                } else {
                                                    remaining = (slider.useExtendedBounds ? view.mFullCanvasWidth : view.mCanvasWidth) - slideScrollX - view.mViewWidth;
                                                }
                                                int step;
                                                if (remaining > 0) {
                                                    step = Math.min(remaining, (int) deltaX);
                                                    slider.slideOffset += step;
                                                } else {
                                                    boolean atEdge;
                                                    if (!view.mRightToLeft) {
                                                        atEdge = slider.curPage == slider.pageCount;
                                                    } else {
                                                        int page = slider.curPage;
                                                        atEdge = page == 1 || page == 2;
                                                    }
                                                    if (atEdge) {
                                                        ToolManager edgeToolManager = view.mToolManager;
                                                        if (edgeToolManager != null) {
                                                            edgeToolManager.onPullEdgeEffects(1, Math.abs(deltaX) / view.mViewWidth);
                                                            if (!view.mRightToLeft) {
                                                                view.mViewStateNotifier.setEdgeReached(true);
                                                            }
                                                        }
                                                    }
                                                    step = 0;
                                                }
                                                int currentScrollX = view.getScrollX();
                                                view.mHorizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                                moved = true;
                                            }
                                            if (!slider.movedFar && Math.abs(view.getCanvasOffset(slider.startCanvas) - view.getScrollX()) > view.mViewWidth) {
                                                slider.movedFar = true;
                                            }
                                        }
                                        // BEGIN is posted once per slide. Removing pending
                                        // messages first keeps only one queued.
                                        if (!slider.scrollNotified) {
                                            view.mScrollState = ScrollState.BEGIN;
                                            view.mScrollStateHandler.removeMessages(0);
                                            view.mScrollStateHandler.sendEmptyMessage(0);
                                            slider.scrollNotified = true;
                                        }
                                        // targetPage is clamped to the range 1 to pageCount.
                                        if (slider.targetPage <= 0) {
                                            slider.targetPage = 1;
                                        }
                                        if (slider.targetPage > slider.pageCount) {
                                            slider.targetPage = slider.pageCount;
                                        }
                                    } else {
                                        moved = false;
                                    }
                                    if (moved) {
                                        view.invalidate();
                                    }
                                }
                            }
                            // While a slide is active, the drag belongs to the slider and no free
                            // scroll happens.
                            if (ctrl.isPageSliding()) {
                                return true;
                            }
                        }
                        // After a scale has moved the content, the anchor is picked again under
                        // the finger. This stops the next scroll from jumping.
                        if (ctrl.mAnchorDirty) {
                            ctrl.updateScrollAnchor(e2.getX(), e2.getY());
                            ctrl.mAnchorDirty = false;
                        }
                        if (ctrl.mPageSlider.turning) {
                            ToolManager turnToolManager = ctrl.mToolManager;
                            // A two-finger drawing gesture during a turn returns early, before
                            // turning is cleared.
                            if (turnToolManager != null && turnToolManager.isCreatingAnnotation() && e2.getPointerCount() == 2) {
                                return true;
                            }
                        }
                        ctrl.mPageSlider.turning = false;
                        float x = e2.getX();
                        float y = e2.getY();
                        // keep the page point under the finger
                        double[] screenPoint = ctrl.convertPagePointToScreen(ctrl.mAnchorX, ctrl.mAnchorY, ctrl.mAnchorPage);
                        // Scrolling by the anchor's screen position minus the finger's puts the
                        // anchor back under the finger. For example, anchor at 300 and finger at
                        // 260 gives scrollBy 40.
                        float dx = (float) screenPoint[0] - x;
                        float dy = (float) screenPoint[1] - y;
                        if (ctrl.mDirectionalLockEnabled) {
                            if (ctrl.mDirectionalLock == 4) {
                                // One axis wins only if it moves at least 1.4 times the other. For
                                // example, distanceY 14 against distanceX 9 is above 12.6, which
                                // locks vertical. Mode 1 then drops dx, 2 drops dy, and 3 moves
                                // freely.
                                if (Math.abs(distanceY) > Math.abs(distanceX) * 1.4F) {
                                    ctrl.mDirectionalLock = 1;
                                } else if (Math.abs(distanceX) > Math.abs(distanceY) * 1.4F) {
                                    ctrl.mDirectionalLock = 2;
                                } else {
                                    ctrl.mDirectionalLock = 3;
                                }
                            }
                            switch (ctrl.mDirectionalLock) {
                                case 1:
                                    dx = 0.0F;
                                    break;
                                case 2:
                                    dy = 0.0F;
                                    break;
                                default:
                                    break;
                            }
                        }
                        ctrl.scrollBy((int) dx, (int) dy);
                    }
                }
                return true;
            }

            @Override
            public final void onShowPress(MotionEvent event) {
                if (event.getButtonState() == 2) {
                    return;
                }
                ToolManager toolManager = owner.mToolManager;
                if (toolManager != null) {
                    toolManager.onShowPress(event);
                }
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                if (event.getButtonState() == 2) {
                    return false;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                // mSkipNextTap swallows exactly one confirmed tap and then clears. A tap that
                // stopped a fling is dropped without clearing it.
                if (!ctrl.mSkipNextTap) {
                    if (!ctrl.mFlingInterrupted) {
                        ToolManager toolManager = ctrl.mToolManager;
                        if (toolManager != null) {
                            toolManager.onSingleTapConfirmed(event);
                            // The tap message is posted 200 ms later, and only when a ToolManager
                            // received the tap.
                            ctrl.mTapHandler.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                    return false;
                }
                ctrl.mSkipNextTap = false;
                return false;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent event) {
                // Unlike the other callbacks, a secondary-button event is reported as handled
                // here.
                if (event.getButtonState() == 2) {
                    return true;
                }
                PDFViewCtrl ctrl = owner;
                if (ctrl.mPageSlider.turning) {
                    return true;
                }
                ToolManager toolManager = ctrl.mToolManager;
                if (toolManager != null) {
                    toolManager.onSingleTapUp(event);
                }
                return false;
            }
        }, null, true);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                ctrl.mScaleEnded = false;
                if (ctrl.mZoomEnabled && ctrl.mViewAnimator.getState() != 1) {
                    boolean slideActive;
                    // A short, uncommitted slide, below minSlideDistance, is given up for the
                    // scale. The view jumps to the page under the focus, and zoomRequested makes
                    // later moves ignore the slider. A longer or committed slide wins: the scale
                    // is ignored and true is returned.
                    if (!ctrl.mPageSlider.zoomRequested && ctrl.mSlideEnabled && !PDFViewCtrl.isContinuousMode(ctrl.mPagePresentationMode)) {
                        PageSlider slider = ctrl.mPageSlider;
                        if (slider.turning && ctrl.mPdfDoc != null) {
                            float offset = Math.abs(slider.slideOffset);
                            PageSlider current = ctrl.mPageSlider;
                            if (!(offset < current.minSlideDistance) || current.committed) {
                                slideActive = true;
                            } else {
                                ctrl.jumpToPage(ctrl.getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                                ctrl.mPageSlider.zoomRequested = true;
                                slideActive = false;
                            }
                        } else {
                            slideActive = false;
                        }
                    } else {
                        slideActive = false;
                    }
                    if (!slideActive) {
                        if (!ctrl.mScaleBlocked && ctrl.mPdfDoc != null) {
                            ctrl.mAnchorDirty = true;
                            ctrl.mFocusX = detector.getFocusX();
                            float focusY = detector.getFocusY();
                            ctrl.mFocusY = focusY;
                            float prevFocusX = ctrl.mPrevFocusX;
                            float zero = 0.0F;
                            // Negative previous focus values mean unset; see the field note.
                            if (prevFocusX < 0.0F) {
                                ctrl.mPrevFocusX = ctrl.mFocusX;
                            }
                            if (ctrl.mPrevFocusY < 0.0F) {
                                ctrl.mPrevFocusY = focusY;
                            }
                            float focusX = ctrl.mFocusX;
                            // The pan is previous focus minus current, so the content follows the
                            // fingers' midpoint.
                            float dx = -focusX + ctrl.mPrevFocusX;
                            float dy = -focusY + ctrl.mPrevFocusY;
                            ctrl.mPrevFocusX = focusX;
                            ctrl.mPrevFocusY = focusY;
                            float scaleFactor = detector.getScaleFactor();
                            if (ctrl.mLastScaleFactor < 0.0F) {
                                ctrl.mLastScaleFactor = scaleFactor;
                            }
                            ToolManager toolManager = ctrl.mToolManager;
                            // While drawing, the gesture stays undecided only if all of these
                            // hold: the total scale stays within 0.5 to 2, each step stays within
                            // 0.8 to 1.25, and the span changes by less than 10% (1.1 and 1/1.1,
                            // about 0.909). Any step outside these limits locks it into scaling
                            // (mode 1) for the rest of the gesture.
                            if (toolManager != null && toolManager.isCreatingAnnotation() && ctrl.mTwoFingerScrollMode == 4) {
                                float totalScale = ctrl.mTwoFingerScale * scaleFactor;
                                ctrl.mTwoFingerScale = totalScale;
                                if (!(totalScale > 2.0F) && !(totalScale < 0.5F) && !(scaleFactor > 1.25F) && !(scaleFactor < 0.8F)) {
                                    if (detector.getCurrentSpan() < detector.getPreviousSpan() * 1.1
                                            && detector.getCurrentSpan() > detector.getPreviousSpan() * 0.9090909F) {
                                        // The scroll slop here is 32 dp, twice the one in
                                        // onScroll. For example, it is 64 px at 320 dpi.
                                        float slop = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 32.0F;
                                        float distX = ctrl.mTwoFingerDistX += dx;
                                        ctrl.mTwoFingerDistY += dy;
                                        if (Math.abs(distX) > slop && Math.abs(ctrl.mTwoFingerDistX) > Math.abs(ctrl.mTwoFingerDistY)) {
                                            ctrl.mTwoFingerScrollMode = 3;
                                        } else if (Math.abs(ctrl.mTwoFingerDistY) > slop) {
                                            ctrl.mTwoFingerScrollMode = 2;
                                        }
                                    }
                                } else {
                                    ctrl.mTwoFingerScrollMode = 1;
                                }
                            }
                            if (ctrl.isTwoFingerScrolling()) {
                                int mode = ctrl.mTwoFingerScrollMode;
                                // While two-finger scrolling, only the locked axis pans and no
                                // zoom is applied.
                                ctrl.scrollBy((int) (mode != 3 ? 0.0F : dx), (int) (mode == 2 ? dy : zero));
                                return true;
                            }
                            ctrl.scrollBy((int) dx, (int) dy);
                            float factor;
                            // During a quick scale that has reached a zoom limit, the last
                            // accepted factor is reused so the zoom does not go past it.
                            if (ctrl.mDoubleTapDown) {
                                if (ctrl.mScaleUp && ctrl.mAtMinZoom) {
                                    factor = ctrl.mLastScaleFactor;
                                    if (PDFViewCtrl.DEBUG) {
                                        Log.d(PDFViewCtrl.TAG, "scale: HIT MIN AND ABOVE");
                                    }
                                } else {
                                    factor = scaleFactor;
                                }
                                if (!ctrl.mScaleUp && ctrl.mAtMaxZoom) {
                                    factor = ctrl.mLastScaleFactor;
                                    if (PDFViewCtrl.DEBUG) {
                                        Log.d(PDFViewCtrl.TAG, "scale: HIT MAX AND BELOW");
                                    }
                                }
                                ctrl.mLastScaleFactor = factor;
                            } else {
                                factor = scaleFactor;
                            }
                            double zoom;
                            if (ctrl.mDoubleTapDown) {
                                ctrl.mQuickScaled = true;
                                zoom = ctrl.clampZoom(ctrl.mScaleStartZoom * factor);
                            } else {
                                zoom = ctrl.clampZoom(ctrl.mScaleStartZoom * scaleFactor);
                            }
                            // Changes smaller than 0.01 are skipped, so 1.004 against a current
                            // 1.0 does not call setZoom.
                            double newZoom = (float) zoom;
                            if (Math.abs(newZoom - ctrl.getZoom()) >= 0.01) {
                                // A quick scale zooms without a focal point. A pinch zooms about
                                // the focus, rounded to the nearest pixel.
                                if (ctrl.mDoubleTapDown) {
                                    ctrl.setZoom(newZoom);
                                } else {
                                    ctrl.setZoomAt((int) (ctrl.mFocusX + 0.5), (int) (ctrl.mFocusY + 0.5), newZoom);
                                }
                                // Each zoom change pushes the zoom-end message back to 1 second
                                // after the latest change.
                                ctrl.mZoomEndHandler.removeMessages(0);
                                ctrl.mZoomEndHandler.sendEmptyMessageDelayed(0, 1000L);
                                ctrl.invalidate();
                            }
                        }
                        ToolManager scaleToolManager = ctrl.mToolManager;
                        // With ScaleGestureDetector, returning false keeps it accumulating from
                        // the previous span. The next factor is then measured from the last event
                        // that returned true.
                        if (scaleToolManager == null || !scaleToolManager.onScale(detector.getFocusX(), detector.getFocusY())) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                // These flags are set before handleScaleBegin, so it sees a scale in progress.
                ctrl.mScaleOccurred = true;
                ctrl.mScaleBegun = true;
                ctrl.mScaleBlocked = false;
                ctrl.mScaling = true;
                return ctrl.handleScaleBegin(detector);
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
                PDFViewCtrl ctrl = owner;
                boolean slideActive = true;
                ctrl.mScaleEnded = true;
                ctrl.mScaling = false;
                ctrl.mScaleConsumed = false;
                // A gesture that ended as a two-finger scroll skips finishScale and the final
                // zoom.
                if (!ctrl.isTwoFingerScrolling()) {
                    ctrl.finishScale();
                    if (ctrl.mZoomEnabled) {
                        if (!ctrl.mPageSlider.zoomRequested && ctrl.mSlideEnabled && !PDFViewCtrl.isContinuousMode(ctrl.mPagePresentationMode)) {
                            PageSlider slider = ctrl.mPageSlider;
                            if (slider.turning && ctrl.mPdfDoc != null) {
                                float offset = Math.abs(slider.slideOffset);
                                PageSlider current = ctrl.mPageSlider;
                                if (offset < current.minSlideDistance && !current.committed) {
                                    ctrl.jumpToPage(ctrl.getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                                    ctrl.mPageSlider.zoomRequested = true;
                                    slideActive = false;
                                }
                            } else {
                                slideActive = false;
                            }
                        } else {
                            slideActive = false;
                        }
                        if (!slideActive) {
                            if (!ctrl.mScaleBlocked && ctrl.mPdfDoc != null) {
                                ctrl.mFocusX = detector.getFocusX();
                                ctrl.mFocusY = detector.getFocusY();
                                float scaleFactor = detector.getScaleFactor();
                                // The final zoom uses the same rule as onScale. A quick scale
                                // reuses the last accepted factor; a pinch uses the detector's
                                // factor.
                                float zoom = (float) (ctrl.mQuickScaled ? ctrl.clampZoom(ctrl.mScaleStartZoom * ctrl.mLastScaleFactor) : ctrl.clampZoom(ctrl.mScaleStartZoom * scaleFactor));
                                // The pending zoom-end message is dropped because the zoom is
                                // settled here.
                                ctrl.mZoomEndHandler.removeMessages(0);
                                if (ctrl.mQuickScaled) {
                                    ctrl.setZoom(zoom);
                                } else {
                                    ctrl.setZoomAt((int) ctrl.mFocusX, (int) ctrl.mFocusY, zoom);
                                }
                            }
                            // The slide-cut flag and the double-tap point are cleared once the
                            // scale finishes, ready for the next gesture.
                            ctrl.mPageSlider.zoomRequested = false;
                            ctrl.mDoubleTapPoint = null;
                            if (ctrl.mToolManager != null && !ctrl.isTwoFingerScrolling()) {
                                ctrl.mToolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());
                                ctrl.invalidate();
                            }
                            ctrl.invalidate();
                            ctrl.mViewStateNotifier.reset();
                        }
                    }
                }
            }
        });
        // Each handler is bound to this view. They are created after the gesture detectors and
        // before the native control.
        mRenderRequestHandler = new RenderRequestHandler(this);
        mThumbnailHandler = new ThumbnailHandler(this);
        mRenderProgressHandler = new RenderProgressHandler(this);
        mDocLoadHandler = new DocLoadHandler(this);
        mScrollStateHandler = new ScrollStateHandler(this);
        mPageChangeHandler = new PageChangeHandler(this);
        mLayoutChangeHandler = new LayoutChangeHandler(this);
        mZoomEndHandler = new ZoomEndHandler(this);
        mTapHandler = new TapHandler(this);
        mUpdateHandler = new UpdateHandler(this);
        mConversionHandler = new ConversionHandler(this);
        mDownloadHandler = new DownloadHandler(this);
        mErrorHandler = new ErrorHandler(this);
        mAnnotationHandler = new AnnotationHandler(this);
        mActionHandler = new ActionHandler(this);
        mFindTextHandler = new FindTextHandler(this);
        mInitialized = false;
        mSnapOnDown = true;
        mScaleConsumed = false;
        mRenderPaused = false;
        mThumbnailsEnabled = false;
        mProgressiveRendering = false;
        mPageMatrices = new SparseArray<>();
        mHighQuality = true;
        mFlingThreshold = 2000;
        mSlideThreshold = 750;
        mTouchScrolling = false;
        mFlinging = false;
        mScaleOccurred = false;
        mScaleEnded = false;
        mScaleCancelled = false;
        mScaleBlocked = false;
        mFlingInterrupted = false;
        mZoomLimited = false;
        mTouchMode = 0;
        mPendingTask = null;
        mPendingTaskCount = 0;
        mTaskRunning = false;
        mTaskQueued = false;
        mPageChangeListeners = null;
        mCurrentPage = 1;
        mPreviousPage = 1;
        mScrollState = ScrollState.END;
        mRenderingListeners = null;
        mDownloadListener = null;
        mTextSearchListener = null;
        mSearchRunning = false;
        mMinZoom = 0.0;
        mMaxZoom = 500000.0;
        mZoomLimitMode = 3;
        mRefZoom = 1.0;
        mPageRefZoom = 1.0;
        mDefaultZoom = 1.0;
        mDefaultRefZoom = 1.0;
        mPageViewMode = PageViewMode.FIT_PAGE;
        mPreferredViewMode = PageViewMode.NOT_DEFINED;
        mPagePresentationMode = PagePresentationMode.SINGLE;
        // Two bitmap slots.
        mBitmapSlots = new com.soldebex.pdf.BitmapCache.Slot[2];
        mRenderQueue = new ArrayList<>(10);
        mPageBackgroundColor = Color.argb(255, 255, 255, 255);
        mDefaultPageColor = Color.argb(255, 255, 255, 255);
        (mPagePaint = new Paint()).setColor(mPageBackgroundColor);
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setAntiAlias(true);
        mPagePaint.setFilterBitmap(false);
        (mPageMultiplyPaint = new Paint(mPagePaint)).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        mLongPressEnabled = true;
        mPageTurnEnabled = true;
        mBackgroundColor = -1709592;
        // The view background and mBackgroundPaint share mBackgroundColor and must be changed
        // together.
        setBackgroundColor(-1709592);
        (mBackgroundPaint = new Paint()).setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setFilterBitmap(false);
        // Debug paints are created only if DEBUG is true at construction. Otherwise they stay
        // null.
        if (DEBUG) {
            (mDebugPagePaint = new Paint()).setColor(Color.argb(50, 240, 177, 114));
            mDebugPagePaint.setStyle(Paint.Style.FILL);
            mDebugPagePaint.setAntiAlias(true);
            mDebugPagePaint.setFilterBitmap(false);
            (mDebugBorderPaint = new Paint()).setColor(Color.argb(50, 255, 0, 0));
            mDebugBorderPaint.setStyle(Paint.Style.STROKE);
            mDebugBorderPaint.setAntiAlias(true);
            mDebugBorderPaint.setFilterBitmap(false);
            (mDebugCanvasPaint = new Paint(mDebugPagePaint)).setColor(Color.argb(50, 10, 186, 181));
            (mDebugCachePaint = new Paint(mDebugCanvasPaint)).setColor(Color.argb(50, 255, 198, 123));
            (mDebugDirtyPaint = new Paint()).setColor(Color.argb(50, 255, 0, 0));
            mDebugDirtyPaint.setStyle(Paint.Style.FILL);
            mDebugDirtyPaint.setAntiAlias(true);
            mDebugDirtyPaint.setFilterBitmap(false);
            (mDebugVisiblePaint = new Paint()).setColor(Color.argb(50, 0, 0, 255));
            mDebugVisiblePaint.setStyle(Paint.Style.FILL);
            mDebugVisiblePaint.setAntiAlias(true);
            mDebugVisiblePaint.setFilterBitmap(false);
            (mDebugTextPaint = new Paint()).setColor(-16777216);
            mDebugTextPaint.setStrokeJoin(Paint.Join.ROUND);
            mDebugTextPaint.setStrokeCap(Paint.Cap.ROUND);
            mDebugTextPaint.setStyle(Paint.Style.STROKE);
            mDebugTextPaint.setTextAlign(Paint.Align.LEFT);
            mDebugTextPaint.setTextSize(30.0F);
            (mDebugTilePaint = new Paint()).setColor(Color.argb(100, 0, 255, 0));
            mDebugTilePaint.setStyle(Paint.Style.FILL);
            mDebugTilePaint.setAntiAlias(true);
            mDebugTilePaint.setFilterBitmap(false);
            (mDebugThumbPaint = new Paint()).setColor(Color.argb(100, 0, 255, 100));
            mDebugThumbPaint.setStyle(Paint.Style.FILL);
            mDebugThumbPaint.setAntiAlias(true);
            mDebugThumbPaint.setFilterBitmap(false);
            (mDebugPendingPaint = new Paint()).setColor(Color.argb(100, 100, 255, 0));
            mDebugPendingPaint.setStyle(Paint.Style.FILL);
            mDebugPendingPaint.setAntiAlias(true);
            mDebugPendingPaint.setFilterBitmap(false);
            (mDebugDonePaint = new Paint()).setColor(Color.argb(100, 100, 255, 100));
            mDebugDonePaint.setStyle(Paint.Style.FILL);
            mDebugDonePaint.setAntiAlias(true);
            mDebugDonePaint.setFilterBitmap(false);
        }
        this.mPdfDoc = null;
        mBitmapCache = new com.soldebex.pdf.BitmapCache();
        mStateTracker = new tracking.StateTracker();
        mScroller = new OverScroller(context);
        mHorizontalScroller = new OverScroller(context);
        mVerticalScroller = new OverScroller(context);
        mDrawMatrix = new Matrix();
        mViewMatrix = new Matrix();
        mSrcRect = new android.graphics.Rect();
        mDstRect = new android.graphics.Rect();
        mSrcRectF = new RectF();
        mDstRectF = new RectF();
        // Long press starts switched off, so onLongPress is not called until it is enabled again.
        mGestureDetector.setIsLongpressEnabled(false);
        mAutoCenter = true;
        mSkipNextTap = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarStyle(50331648);
        setWillNotDraw(false);
        mSlideEnabled = true;
        mFlingEnabled = true;
        int longAnimTime = context.getResources().getInteger(android.R.integer.config_longAnimTime);
        // The slider is given the platform's long animation time, and the view animator the short
        // one.
        mPageSlider = new PageSlider(longAnimTime);
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mViewAnimator = new com.soldebex.pdf.ViewAnimator(shortAnimTime);
        mLastWidth = 0;
        mLastHeight = 0;
        mRightToLeft = false;
        mViewStateNotifier = new ViewStateNotifier(this);
        try {
            // handles[0] is the control and handles[1] the renderer. Every native call below
            // depends on handles[0].
            long[] handles = PDFViewCtrlCreate(new RenderCallback());
            long nativeCtrl = mNativeCtrl = handles[0];
            mNativeRenderer = handles[1];
            mJavaScriptCallback = SetJavaScriptEventCallback(nativeCtrl, new com.soldebex.pdf.JavaScriptCallback(), null);
            setImageSmoothing(false);
            setCaching(false);
            setOverprint(OverprintMode.PDFX);
            setPageViewMode(mPageViewMode);
            setPageRefViewMode(mPageViewMode);
            // The field is first set to what getPagePresentationMode() reports. Then the saved
            // mode is applied through the setter.
            PagePresentationMode presentationMode = mPagePresentationMode;
            mPagePresentationMode = getPagePresentationMode();
            setPagePresentationMode(presentationMode);
            // a quarter of the available heap, in megabytes
            setRenderedContentCacheSize((long) (Runtime.getRuntime().maxMemory() / 1048576L * 0.25));
        } catch (Exception e) {
            return;
        }
        boolean debugStack = PDFViewCtrl.DEBUG_STACK;
        if (debugStack && debugStack && checkState(true) == checkState(true)) {
            STACK_DEPTH = 3;
        }
        // pre-fill the shared rect pool, up to its capacity of 4096
        com.soldebex.pdf.RectPool pool = com.soldebex.pdf.RectPool.Holder.INSTANCE;
        // Adds at most 64 rects, never past the pool's 4096. For example, size 4070 gives 26. A
        // full pool gives a count of zero or less, so nothing is added.
        int count = 4096 - pool.size;
        if (64 <= count) {
            count = 64;
        }
        // i was set to 0 at the top of the constructor and is used only by this loop.
        for (; i < count; i++) {
            pool.recycle(new android.graphics.Rect());
        }
    }
}
