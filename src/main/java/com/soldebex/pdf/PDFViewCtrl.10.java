package com.soldebex.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.VideoView;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterSource;
import com.soldebex.sdf.SecurityHandler;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View that displays a PDF document.
 */
public class PDFViewCtrl extends ViewGroup {

    public static final String TAG = PDFViewCtrl.class.getName();

    public static boolean DEBUG_MEMORY = false;

    public PasswordDialog activeDialog;
    public GestureListener toolManager;
    public boolean quickScaleEnabled;
    public int renderState;
    public FilterSource filterSource;
    public float scaleFactor;
    public ExternalAnnotManager externalAnnotManager;
    public boolean docReady;
    public Bitmap snapshotBitmap;
    public boolean scrolling;
    public boolean flinging;
    public PageViewMode preferredViewMode;
    public boolean docLoading;
    public ArrayList<FindTextListener> textSearchListeners;
    public final ReentrantLock renderLock2;
    public int horizontalOffsetStart;
    public int horizontalOffsetEnd;
    public int horizontalScrollOffset;
    public int horizontalContentOffset;
    public int verticalOffsetStart;
    public int verticalOffsetEnd;
    public int verticalScrollOffset;
    public int verticalContentOffset;
    public RectF visibleRect;
    public double minimumRefZoomForMaximumZoomLimit;
    public final ReentrantLock renderLock;
    public boolean zoomEnabled;
    public boolean paused;
    public int viewWidth;
    public int viewHeight;
    public boolean maintainZoomEnabled;
    public boolean isAnnotationMode;
    public final ViewHandler uiHandler;
    public boolean layoutDone;
    public boolean animating;
    public boolean isDocumentOpen;
    public boolean needsRedraw;
    public boolean progressiveRendering;
    public int pendingPage;
    public boolean layoutDirty;
    public boolean scaling;
    public boolean doubleTapZoom;
    public FindTextListener textSearchListener;
    public boolean gestureHandled;
    public DialogHost dialogHost;
    public ControlHost hookHandler;
    public double minZoomFactor;
    public double maxZoomFactor;
    public int zoomLimitMode;
    public double refZoom;
    public double refZoomForMaxLimit;
    public double maintainZoomRefZoom;
    public double maintainZoomRefZoomForMaxLimit;
    public PageViewMode refViewMode;
    public PagePresentationMode presentationMode;
    public boolean longPressEnabled;
    public boolean stylusScaleEnabled;
    public Paint debugTextPaint;
    public PDFDoc pdfDoc;
    public OverScroller flingScroller;
    public boolean interactionEnabled;
    public boolean rightToLeft;
    public long nativeHandle;

    public interface ControlHost {}

    /**
     * Listener for text search events.
     */
    public interface FindTextListener {
        void onRenderStart();

        void onSearchResult(SearchResultCode code);

        void onEnd();
    }

    public interface DialogHost {}

    /** Admin undo modes. */
    public enum AdminUndoMode
    {
        ADMIN_UNDO_OTHERS(1),
        ADMIN_UNDO_OWN(2);

        /**
         * Maps each native code back to its constant. A code with no constant gives null from get.
         */
        public static final SparseArray<AdminUndoMode> lookup = new SparseArray<>(2);
        public final int value;

        //populate
        static
        {
            for( AdminUndoMode x : AdminUndoMode.values() )
            {
                lookup.put(x.value, x);
            }
        }

        AdminUndoMode(int value) {
            this.value = value;
        }
    }

    /** Overprint simulation options.*/
    public enum OverprintMode
    {
        OFF(0),
        ON(1),
        PDFX(2);

        public final int value;

        OverprintMode(int value) {
            this.value = value;
        }
    }

    /** Text selection modes. */
    public enum SelectionMode
    {
        STRUCTURAL(0),
        RECTANGULAR(1);

        public final int value;

        SelectionMode(int value) {
            this.value = value;
        }
    }

    /** Page Presentation Mode options.*/
    public enum PagePresentationMode
    {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        /**
         * The vertical modes map to SINGLE, FACING and FACING_COVER when passed to native code;
         * see setPagePresentationMode.
         */
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        /**
         * Filled in the static block below with the codes 1 to 9. The vertical codes 7 to 9 are
         * never sent to native code directly.
         */
        public static SparseArray< PagePresentationMode > BY_CODE = new SparseArray< PagePresentationMode >(9);
        public final int value;

        static
        {
            for( PagePresentationMode type : PagePresentationMode.values() )
            {
                BY_CODE.put(type.value, type);
            }
        }

        PagePresentationMode( int value )
        {
            this.value = value;
        }
    }

    /**
     * Page View Mode options.
     */
    public enum PageViewMode
    {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        /**
         * Holds all five codes, including the negative one for NOT_DEFINED.
         */
        public static SparseArray< PageViewMode > BY_CODE = new SparseArray< PageViewMode >(5);
        public final int value;

        //populate
        static
        {
            for( PageViewMode type : PageViewMode.values() )
            {
                BY_CODE.put(type.value, type);
            }
        }

        PageViewMode( int value )
        {
            this.value = value;
        }

        /**
         * Returns null for a code with no matching constant.
         */
        public static PageViewMode fromValue( int value )
        {
            return BY_CODE.get( value );
        }
    }

    /**
     * Replaces the current document with doc. The old document is always closed first, even when
     * doc is null or later needs a password, so a null doc just leaves the view empty.
     */
    public void setDoc(PDFDoc doc)
        throws PDFNetException
    {
        closeDocument();

        // Held for the whole swap so rendering never sees a half-set document. The finally block
        // releases it even when the password dialog throws.
        renderLock.lock();
        try {
            if (doc != null) {
                try {
                    long securityHandlerHandle = PDFDoc.GetSecurityHandler(doc.nativeHandle);
                    SecurityHandler securityHandler = new SecurityHandler(securityHandlerHandle, doc);
                    // A zero native handle means the document has no security handler yet, which
                    // is handled by the else branch.
                    if (securityHandler.nativeHandle == 0L) {
                        securityHandler = null;
                    }
                    boolean passwordRequired = true;
                    if (securityHandler != null) {
                        // With an existing handler, the document is shown only if this permission
                        // check passes; otherwise the password dialog is used.
                        if (SecurityHandler.GetPermission(securityHandler.nativeHandle, 2)) {
                            setDocumentInternal(doc, false);
                            passwordRequired = false;
                        }
                    }
                    else {
                        // With no handler, opening without a password is tried first; a false
                        // result means a password must be asked for.
                        passwordRequired = !PDFDoc.InitSecurityHandler(doc.nativeHandle, null);
                        if (!passwordRequired) {
                            setDocumentInternal(doc, false);
                        }
                    }

                    if (passwordRequired) {
                        // prompt user for password using interactive dialog
                        if (activeDialog == null) {
                            activeDialog = new PasswordDialog(getContext(), this);
                        }
                        // One dialog instance is reused across calls. Its target document and
                        // attempt count are reset each time so an earlier document's retries do
                        // not carry over.
                        PasswordDialog dialog = activeDialog;
                        dialog.doc = doc;
                        dialog.attempts = 0;
                        dialog.show();
                    }
                }
                catch (Exception e) {
                    // Any failure, including from the dialog, is rethrown as PDFNetException
                    // carrying only the original message.
                    throw new PDFNetException("", 0L, "PDFViewCtrl", "setDoc", e.getMessage());
                }
            }
        } finally {
            renderLock.unlock();
        }
    }

    /**
     * Sets whether the annotations should be drawn in the viewer or not.
     *
     * @param drawAnnotations Whether the annotations should be drawn or not
     * @throws PDFNetException
     */
    public void setDrawAnnotations(boolean drawAnnotations) throws PDFNetException {
        SetDrawAnnotations(nativeHandle, drawAnnotations);
        updateFlag(true);
    }

    public void setFieldHighlightColor(ColorPt color) throws PDFNetException {
        SetFieldHighlightColor(nativeHandle, color.nativeHandle);
        updateFlag(true);
    }

    public void setGamma(double gamma) throws PDFNetException {
        SetGamma(nativeHandle, gamma);
        updateFlag(true);
    }

    /**
     * setScrollX exists only from API 14.
     */
    @TargetApi(14)
    public void setHScrollPos(int pos) {
        setScrollX(pos);
    }

    /**
     * Sets whether form fields are highlighted.
     *
     * @param highlightFields  true for highlighting the fields, false otherwise.
     * @throws PDFNetException
     */
    public void setHighlightFields(boolean highlightFields) throws PDFNetException
    {
        SetHighlightFields(nativeHandle, highlightFields);
        updateFlag(true);
    }

    public void setHorizontalAlign(int horizontalAlign)
            throws PDFNetException {
        SetHorizontalAlign(nativeHandle, horizontalAlign);
    }

    public void setImageSmoothing(boolean imageSmoothing) throws PDFNetException {
        // Passes false to updateFlag, unlike the other render settings here, which pass true.
        SetImageSmoothing(nativeHandle, imageSmoothing);
        updateFlag(false);
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    /**
     * Sets whether long-press is enabled.
     *
     * @param longPressEnabled true to enable long-press, false otherwise.
     **/
    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    /**
     * Vertical presentation modes force this off. When on, the native ref view mode is locked to
     * ZOOM; turning it off restores refViewMode.
     */
    public void setMaintainZoomEnabled(boolean enabled) throws PDFNetException {
        if (isVertical(presentationMode)) {
            Log.e(TAG,
                    "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            enabled = false;
        }
        maintainZoomEnabled = enabled;
        if (enabled) {
            SetPageRefViewMode(nativeHandle, PageViewMode.ZOOM.value);
            return;
        }
        SetPageRefViewMode(nativeHandle, refViewMode.value);
    }

    public void setMinimumRefZoomForMaximumZoomLimit(double minimumRefZoom) {
        minimumRefZoomForMaximumZoomLimit = minimumRefZoom;
        refZoomForMaxLimit = limitByMinimumRefZoom(refZoom);
        maintainZoomRefZoomForMaxLimit = limitByMinimumRefZoom(maintainZoomRefZoomForMaxLimit);
    }

    public void setOCGContext(com.soldebex.pdf.ocg.Context ctx) throws PDFNetException {
        // A null context is passed to native code as a zero handle.
        if (ctx == null) {
            SetOCGContext(nativeHandle, 0L);
            return;
        }
        SetOCGContext(nativeHandle, ctx.nativeHandle);
    }

    public void setOverprint(OverprintMode overprintMode) throws PDFNetException
    {
        SetOverprint(nativeHandle, overprintMode.value);
        updateFlag(true);
    }

    public void setPageBorderVisibility(boolean visible) throws PDFNetException {
        SetPageBorderVisibility(nativeHandle, visible);
    }

    public void setPageBox(int box) throws PDFNetException {
        SetPageBox(nativeHandle, box);
    }

    /**
     * Does nothing when mode equals the current mode. All exceptions are swallowed, so a failed
     * switch leaves no error for the caller.
     */
    public void setPagePresentationMode(PagePresentationMode mode) {
        // Maintain zoom and vertical modes are never active together; see setMaintainZoomEnabled.
        if (maintainZoomEnabled && isVertical(mode)) {
            Log.e(TAG,
                    "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            try {
                setMaintainZoomEnabled(false);
            } catch (Exception ignored) {}
        }
        try {
            if (mode != presentationMode) {
                // A fling in progress is stopped first. Its scroll position is then moved off the
                // page offset before the offsets below are cleared, so the view does not jump.
                if (!flingScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    if (layoutDone && pdfDoc != null) {
                        int scrollX = getScrollX();
                        int scrollY = getScrollY();
                        if (isVertical(mode)) {
                            if (maintainZoomEnabled) {
                                verticalScrollOffset = computeScrollOffsetForPage(getCurCanvasId());
                            }
                            // The offset is removed only when the position lies past it. A
                            // position inside the offset region is left unchanged rather than
                            // going negative.
                            if (scrollY >= verticalScrollOffset && isPageOffsetActive()) {
                                scrollY -= verticalScrollOffset;
                            }
                        } else {
                            if (maintainZoomEnabled) {
                                horizontalScrollOffset = computeScrollOffsetForPage(getCurCanvasId());
                            }
                            if (scrollX >= horizontalScrollOffset && isPageOffsetActive()) {
                                scrollX -= horizontalScrollOffset;
                            }
                        }
                        // Scrolls only by the difference from the current position. For example,
                        // scrollY 1200 with an offset of 800 gives 400, and a current position of
                        // 400 means no scroll.
                        int dx = scrollX - getHScrollPos2();
                        int dy = scrollY - getVScrollInt();
                        if (dx != 0 || dy != 0) {
                            scrollBy(dx, dy);
                        }
                    }
                }
                // Page offsets belong to the old mode and are reset before the new mode is
                // applied.
                horizontalOffsetStart = 0;
                horizontalOffsetEnd = 0;
                horizontalScrollOffset = 0;
                horizontalContentOffset = 0;
                verticalOffsetStart = 0;
                verticalOffsetEnd = 0;
                verticalScrollOffset = 0;
                verticalContentOffset = 0;
                presentationMode = mode;
                // Vertical modes are passed to native code as SINGLE, FACING and FACING_COVER
                SetPagePresentationMode(nativeHandle,
                        mode != PagePresentationMode.SINGLE_VERT
                                ? mode == PagePresentationMode.FACING_VERT ? 3
                                : mode == PagePresentationMode.FACING_COVER_VERT ? 5 : mode.value
                                : 1);
                requestLayout();
                // Only zoom limit mode 2 rescales limits by the reference zoom. For example,
                // refZoom 0.5 with minZoomFactor 1.0 allows zoom down to 0.5.
                if (pdfDoc != null && zoomLimitMode == 2) {
                    double zoom = getZoom();
                    refZoomForMaxLimit = limitByMinimumRefZoom(refZoom = computeRefZoom());
                    maintainZoomRefZoomForMaxLimit = limitByMinimumRefZoom(maintainZoomRefZoom = computeMaintainZoomRefZoom());
                    double minZoom;
                    double maxZoom;
                    if (maintainZoomEnabled) {
                        minZoom = minZoomFactor * maintainZoomRefZoom;
                        maxZoom = maxZoomFactor * maintainZoomRefZoomForMaxLimit;
                    } else {
                        minZoom = refZoom * minZoomFactor;
                        maxZoom = refZoomForMaxLimit * maxZoomFactor;
                    }
                    // An out-of-range zoom is clamped with setZoomLevel and the method returns
                    // early, skipping the layout update and scroll below.
                    if (zoom < minZoom) {
                        setZoomLevel(minZoom);
                        return;
                    }
                    if (zoom > maxZoom) {
                        setZoomLevel(maxZoom);
                        return;
                    }
                }
                // Reached only when no clamping happened.
                updatePageLayout();
                scrollTo(getHScrollPos2(), getVScrollInt());
            }
        } catch (Exception ignored) {}
    }

    /**
     * Rejects any mode but ZOOM while maintain zoom is on, keeping the rule set by
     * setMaintainZoomEnabled.
     */
    public void setPageRefViewMode(PageViewMode mode) throws PDFNetException {
        if (mode != PageViewMode.ZOOM && maintainZoomEnabled) {
            throw new PDFNetException("", 0L, "PDFViewCtrl", "setPageRefViewMode",
                    "Page Ref View Mode cannot be other than PAGE_VIEW_ZOOM when maintain zoom level feature is enabled.");
        }
        SetPageRefViewMode(nativeHandle, mode.value);
    }

    public void setPageTransparencyGrid(boolean enabled) throws PDFNetException {
        SetPageTransparencyGrid(nativeHandle, enabled);
    }

    public void setPageViewMode(PageViewMode mode) {
        try {
            applyPageViewMode(mode, false);
        } catch (Exception ignored) {}
    }

    /**
     * Sets whether PDF path hinting should be executed at render time.
     *
     * @param pathHinting  enables pathHinting if true, false otherwise.
     * @throws PDFNetException
     */
    public void setPathHinting(boolean pathHinting) throws PDFNetException
    {
        SetPathHinting(nativeHandle, pathHinting);
        updateFlag(true);
    }

    public void setPreferredViewMode(PageViewMode mode) {
        preferredViewMode = mode;
    }

    public void setProgressiveRendering(boolean enabled) {
        progressiveRendering = enabled;
    }

    @TargetApi(19)
    public void setQuickScaleEnabled(boolean enable) {
        this.quickScaleEnabled = enable;
    }

    /**
     * Two shifts of 10 multiply by 1,048,576, so 64 becomes 67,108,864 bytes. A sizeMB of 2^43 or
     * more overflows the long.
     */
    public void setRenderedContentCacheSize(long sizeMB) throws PDFNetException {
        // megabytes to bytes
        SetMemInfo(nativeHandle, 0.0, sizeMB << 10 << 10);
    }

    /**
     * Sets the rendering listener.
     *
     * @param dlgHost The rendering listener.
     */
    public void setRenderingListener(DialogHost dlgHost) {
        this.dialogHost = dlgHost;
    }

    public void setRequiredFieldBorderColor(ColorPt color) throws PDFNetException {
        SetRequiredFieldBorderColor(nativeHandle, color.nativeHandle);
        updateFlag(true);
    }

    /**
     * Sets whether the document uses a right-to-left language.
     * @param rtl true to handle right to left modes, false otherwise.
     * @throws PDFNetException
     */
    public void setRightToLeftLanguage(boolean rtl) throws PDFNetException
    {
        // Relayout and redraw happen only when the setting actually changes.
        if (rtl != rightToLeft) {
            rightToLeft = rtl;
            SetRightToLeftLanguage(nativeHandle, rtl);
            refreshLayout();
            updateFlag(true);
        }
    }

    public void setSignatureHighlightColor(ColorPt color) throws PDFNetException {
        SetSignatureHighlightColor(nativeHandle, color.nativeHandle);
        updateFlag(true);
    }

    public void setSnappingMode(int snapMode) {
        SetSnappingMode(nativeHandle, snapMode);
    }

    @TargetApi(23)
    public void setStylusScaleEnabled(boolean enabled) {
        stylusScaleEnabled = enabled;
    }

    @Deprecated
    public void setTextSearchListener(FindTextListener listener) {
        this.textSearchListener = listener;
    }

    /**
     * Sets the text selection mode.
     *
     * @param mode The text selection mode to use.
     */
    public void setTextSelectionMode(SelectionMode mode) {
        SetTextSelectionMode(nativeHandle, mode.value);
    }

    /**
     * Sets the control to handle tool management in the viewer.
     *
     * @param tool The tool to handle tools.
     */
    public void setToolManager(GestureListener tool) {
        this.toolManager = tool;
    }

    public void setUniversalDocumentProgressIndicatorListener(ControlHost listener) {
        hookHandler = listener;
    }

    public void setUrlExtraction(boolean enabled) throws PDFNetException {
        SetUrlExtraction(nativeHandle, enabled);
    }

    @TargetApi(14)
    public void setVScrollPos(int pos) {
        setScrollY(pos);
    }

    public void setVerticalAlign(int verticalAlign) throws PDFNetException {
        SetVerticalAlign(nativeHandle, verticalAlign);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setZoomingInAddingAnnotationEnabled(boolean enabled) {
        isAnnotationMode = enabled;
    }

    /**
     * Draws the view into the given bitmap. Children other than VideoView are hidden, and the
     * background is dropped, for the duration of the draw. Returns true only if the draw finished.
     */
    public final boolean takeSnapshot(Bitmap mCanvasBitmap) {

        int numChild = getChildCount();
        int[] visibleArray = null;

        // Prior visibility is recorded per index so the finally block can restore it. VideoView
        // children are never hidden, so they are skipped on restore too.
        if (numChild > 0) {
            visibleArray = new int[numChild];
            View childView = null;
            for (int i = 0; i < numChild; i++) {
                childView = getChildAt(i);
                visibleArray[i] = childView.getVisibility();
                if (!(childView instanceof VideoView)) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Draw without the background; it is restored afterwards
        Drawable background = getBackground();
        boolean success = false;
        try {
            if (background != null)
                setBackground(null);

            // Replace canvas
            Canvas offscreenCanvas = new Canvas();
            offscreenCanvas.setBitmap(mCanvasBitmap);
            // Set to true only while draw runs.
            isDocumentOpen = true;
            draw(offscreenCanvas);
            success = true;
        } catch (Exception ex) {
            // ignore
        } catch (OutOfMemoryError err) {
            // Out of memory is caught here instead of propagating: it is logged and reported to
            // uiHandler, and false is returned.
            if (DEBUG_MEMORY) {
                logMessage(Log.INFO, "Taking snapshot ran out of memory", getCallerLineNumber(true));
            } else {
                Log.e("PDFNet", "Taking snapshot ran out of memory");
            }
            uiHandler.onOutOfMemory();
        } finally {
            // Restore the background and the visibility of the children
            isDocumentOpen = false;
            if (background != null)
                setBackground(background);
            if (numChild > 0) {
                View childView;
                for (int i = 0; i < numChild; i++) {
                    childView = getChildAt(i);
                    if (!(childView instanceof VideoView))
                        childView.setVisibility(visibleArray[i]);
                }
            }
        }

        return success;
    }

    /**
     * The new manager is also stored in externalAnnotManager, replacing any earlier one.
     */
    public final ExternalAnnotManager createExternalAnnotManager(String authorId, AdminUndoMode undoMode)
            throws PDFNetException {
        return externalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(nativeHandle, authorId, undoMode.value));
    }

    /**
     * paused is set before the tool and the renderer are told.
     */
    public final void pause() {
        paused = true;
        // Read once into a local so the null check and the call use the same reference.
        GestureListener tool = toolManager;
        if (tool != null) {
            tool.onPause();
        }
        pauseRendering();
    }
}
