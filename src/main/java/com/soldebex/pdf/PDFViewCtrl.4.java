package com.soldebex.pdf;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
  public boolean downloadInProgress;
  public CopyOnWriteArrayList<LayoutListener> layoutListeners;
  public ArrayList<ScrollListener> scrollListeners;
  public ArrayList<RegionListener> regionListeners;
  public GestureHandler gestureHandler;
  public float anchorZoom;
  public PinchHandler pinchHandler;
  public float anchorScreenX;
  public AnnotPainterListener listener;
  public float anchorScreenY;
  public int[] pageOffsetTable;
  public boolean doubleTapped;
  public float anchorCanvasX;
  public boolean isFlinging;
  public float anchorCanvasY;
  public boolean isScrolling;
  public float anchorPageX;
  public boolean isScaling;
  public float anchorPageY;
  public boolean layoutChanged;
  public int anchorPageNumber;
  public int anchorCurrentPage;
  public float focusX;
  public float focusY;
  public float scaleFactor;
  public ExternalAnnotManager externalAnnotManager;
  public MotionEvent lastMotionEvent;
  public boolean longPressed;
  public Thread findTextThread;
  public boolean scrollPending;
  public boolean viewReady;
  public CopyOnWriteArrayList<CanvasSizeListener> canvasSizeListeners;
  public ArrayList<FindTextListener> findTextListeners;
  public final ReentrantLock renderLock;
  public int pageMargin;
  public int columnSpacing;
  public int rowSpacing;
  public int horizontalPadding;
  public HashSet hiddenAnnots;
  public int pageCellWidth;
  public int pageCellHeight;
  public int tilingRegionWidth;
  public int tilingRegionHeight;
  public int startOffsetX;
  public int canvasWidth;
  public int canvasHeight;
  public int startOffsetY;
  public int layoutOffset;
  public RectF zoomStartRect;
  public RectF zoomEndRect;
  public SparseArray<RectF> zoomStartPageRects;
  public SparseArray<RectF> zoomEndPageRects;
  public double refZoom;
  public final ReentrantLock docLock;
  public int renderedPageCount;
  public boolean variablePageSizes;
  public SparseIntArray pageOffsetsX;
  public SparseIntArray pageOffsetsY;
  public boolean hideAnnotsLocally;
  public int docGeneration;
  public boolean pageOffsetTableValid;
  public final RenderHandler renderHandler;
  public final ThumbHandler thumbHandler;
  public final LayoutHandler layoutHandler;
  public final AnimationHandler animationHandler;
  public final FindTextHandler findTextHandler;
  public boolean interactionEnabled;
  public boolean zoomEnabled;
  public boolean scrollEnabled;
  public boolean zoomAnimating;
  public SparseArray<double[]> pagePositions;
  public int savedScrollX;
  public int savedScrollY;
  public boolean pageChanged;
  public boolean zoomChanged;
  public boolean scrollChanged;
  public boolean layoutRequested;
  public boolean pinching;
  public boolean gestureActive;
  public FindTextListener activeFindTextListener;
  public int pendingFindText;
  public boolean findTextCancelled;
  public boolean findTextWrap;
  public CopyOnWriteArrayList<DocumentLoadListener> docListeners;
  public ViewState viewState;
  public StateListener stateListener;
  public boolean initialized;
  public double minZoom;
  public double maxZoom;
  public int zoomMode;
  public double defaultZoom;
  public PageViewMode refViewMode;
  public PageViewMode defaultViewMode;
  public PagePresentationMode presentationMode;
  public ArrayList visiblePages;
  public int postProcessColor;
  public Paint postProcessPaint;
  public boolean renderingPaused;
  public boolean thumbnailsEnabled;
  public int backgroundColor;
  public Paint backgroundPaint;
  public Paint borderPaint;
  public PDFDoc pdfDoc;
  public TileCache tileCache;
  public ThumbRenderer.Queue thumbQueue;
  public Matrix viewMatrix;
  public boolean drawPageBorder;
  public boolean drawPageShadow;
  public PageLayoutInfo pageLayout;
  public ZoomAnimator zoomAnimator;
  public boolean rightToLeft;
  public ConversionState conversionState;
  public long nativeHandle;
  public long thumbCallbackHandle;

  /**
   * Wraps a native selection handle. getValues reads its quads from that handle.
   */
  public final class NativeArrayHolder {
    public long handle;

    public NativeArrayHolder(long handleValue) {
      this.handle = handleValue;
    }

    public final double[] getValues() {
      return PDFViewCtrl.getSelectionQuads(this.handle);
    }
  }

  public interface StateListener {}

  public interface CanvasSizeListener {
    void onCanvasSizeChanged();
  }

  public interface DocumentLoadListener {
    void onDownloadEvent(DownloadEvent event, int pageNum, String message);
  }

  public enum DownloadEvent {
    PAGE(0),
    THUMB(1),
    NAMED_DESTS(2),
    OUTLINE(3),
    FINISHED(4),
    FAILED(5),
    OPENED(6);

    /**
     * Maps a numeric code back to its constant. SparseArray.get returns null for a code that is
     * not listed.
     */
    public static SparseArray<DownloadEvent> BY_CODE = new SparseArray<>(7);
    public final int code;

    static {
      DownloadEvent[] events = values();
      for (DownloadEvent event : events) {
        BY_CODE.put(event.code, event);
      }
    }

    DownloadEvent(int code) {
      this.code = code;
    }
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

    public static SparseArray<PagePresentationMode> BY_CODE = new SparseArray<>(9);
    public final int value;

    static {
      PagePresentationMode[] modes = values();
      for (PagePresentationMode mode : modes) {
        BY_CODE.put(mode.value, mode);
      }
    }

    PagePresentationMode(int value) {
      this.value = value;
    }
  }

  public enum PageViewMode {
    FIT_PAGE(0),
    FIT_WIDTH(1),
    FIT_HEIGHT(2),
    ZOOM(3),
    NOT_DEFINED(-1);

    public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
    public final int viewMode;

    static {
      PageViewMode[] modes = values();
      for (PageViewMode mode : modes) {
        BY_CODE.put(mode.viewMode, mode);
      }
    }

    PageViewMode(int value) {
      this.viewMode = value;
    }

    /**
     * Returns null for values outside the listed ones. NOT_DEFINED is -1.
     */
    public static PageViewMode fromValue(int value) {
      return BY_CODE.get(value);
    }
  }

  public final int getPageNumberAt(double x, double y) {
    return GetPageNumberFromScreenPt(this.nativeHandle, x, y);
  }

  public final void selectByHighlights(Highlights highlights) {
    if (SelectByHighlights(this.nativeHandle, highlights.handle)) {
      if (!isContinuous(this.presentationMode)) {
        recalculateLayout();
      }
      // Runs only when the native selection succeeded. Outside continuous modes the layout is
      // recomputed before the scroll position is reapplied.
      scrollTo(getHScrollPos2(), getVScrollInt());
      invalidate();
    }
  }

  public final Rect getPageRectForAnnot(Annot annot, int page) throws PDFNetException {
    Rect rect = getScreenRectForAnnot(annot, page);
    double[] first = convScreenPtToPagePt(rect.getX1(), rect.getY1(), page);
    double x1 = first[0];
    double y1 = first[1];
    double[] second = convScreenPtToPagePt(rect.getX2(), rect.getY2(), page);
    double x2 = second[0];
    double y2 = second[1];
    // Converting to page coordinates can swap which corner is lower or further left, so the
    // corners are put back in order.
    double minX = x1 < x2 ? x1 : x2;
    double maxX = x1 > x2 ? x1 : x2;
    double minY = y1 < y2 ? y1 : y2;
    double maxY = y1 > y2 ? y1 : y2;
    return new Rect(minX, minY, maxX, maxY);
  }

  public final boolean selectByRect(double x1, double y1, double x2, double y2) {
    return SelectByRect(this.nativeHandle, x1, y1, x2, y2);
  }

  public final ColorPt getPostProcessedColor(ColorPt color) {
    return new ColorPt(GetPostProcessedColor(this.nativeHandle, color.handle));
  }

  public final boolean selectByStructWithSmartSnapping(double x1, double y1, double x2, double y2) {
    return SelectByStructWithSmartSnapping(this.nativeHandle, x1, y1, x2, y2);
  }

  public final Rect getScreenRectForAnnot(Annot annot, int page) throws PDFNetException {
    return new Rect(GetScreenRectForAnnot(this.nativeHandle, annot.handle, page));
  }

  public final void selectBySelection(NativeArrayHolder selection) {
    SelectBySelection(this.nativeHandle, selection.handle);
  }

  public final int getPageCanvasOffset(int page) {
    PagePresentationMode mode = getPagePresentationMode();
    boolean vertical = isVertical(mode);
    int offset = 0;
    int reversed;
    if (!vertical && this.rightToLeft) {
      reversed = 1;
    } else {
      reversed = 0;
    }
    int pageCount = getPageCount();
    if (this.variablePageSizes) {
      // Pages differ in size, so offsets come from a table built from the per-page canvas sizes.
      int lastSlot;
      // Odd-count FACING and even-count FACING_COVER layouts leave one spread half empty, so the
      // table needs a slot past the last page (pageCount + 1). The table is sized pageCount + 2
      // below so that slot always fits.
      if ((mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT
          || !isEven(pageCount))
          && (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT || isEven(pageCount))) {
        lastSlot = pageCount;
      } else {
        lastSlot = pageCount + 1;
      }
      int step;
      // Every mode except SINGLE and SINGLE_VERT fills only every second slot, one entry per
      // two-page spread.
      if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
        step = 2;
      } else {
        step = 1;
      }
      // The table is built once and reused until handleCanvasSizeChanged clears
      // pageOffsetTableValid. While the layout is frozen the previous table is read as is.
      if (!isLayoutFrozen() && !this.pageOffsetTableValid) {
        int spacing = (int) this.pageLayout.pageSpacing;
        long[] sizes = getAllCanvasPixelSizes();
        // With no canvas sizes yet there is nothing to measure, so every page sits at offset 0 and
        // the table stays invalid.
        if (sizes == null || sizes.length == 0) {
          return 0;
        }
        (this.pageOffsetTable = new int[pageCount + 2])[0] = 0;
        int slot;
        if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
          slot = 1;
        } else {
          slot = 2;
        }
        int sizeIndex;
        if (reversed == 0) {
          sizeIndex = 1;
        } else {
          // The sizes array is read in groups of three, taking the middle value of each group.
          // Forward it reads 1, 4, 7 and so on; right-to-left it starts at the middle of the last
          // group and steps back by three.
          sizeIndex = sizes.length - 2;
        }
        int sizeStep = reversed == 0 ? 3 : -3;
        int total = 0;
        // Each filled slot holds the running total of size plus spacing. For example, sizes 100
        // and 120 with spacing 10 in SINGLE give table[1] = 110 and table[2] = 240, with table[0]
        // = 0.
        while (slot <= lastSlot) {
          int[] table = this.pageOffsetTable;
          total += (int) sizes[sizeIndex] + spacing;
          table[slot] = total;
          slot += step;
          sizeIndex += sizeStep;
        }
        this.pageOffsetTableValid = true;
      }
      int[] table = this.pageOffsetTable;
      if (table != null && table.length != 0) {
        if (reversed != 0) {
          // Right-to-left counts from the far end of the table. FACING_COVER ends one slot earlier
          // because its extra slot is not used from that side.
          int lastIndex = mode == PagePresentationMode.FACING_COVER ? lastSlot - 1 : lastSlot;
          return table[Math.min(table.length - 1, Math.max(0, lastIndex - page))];
        }
        // Clamped to the table bounds, so out-of-range pages get the first or last offset instead
        // of an exception. In SINGLE, page 1 reads table[0] = 0 and page 2 reads table[1].
        return table[Math.min(table.length - 1, Math.max(0, page - step))];
      }
      return 0;
    }
    // With uniform page sizes, right-to-left is handled by mirroring the page number, then using
    // the same cell arithmetic as left-to-right.
    if (reversed != 0) {
      int firstSlot;
      if (getPagePresentationMode() == PagePresentationMode.FACING) {
        if (!isEven(pageCount)) {
          pageCount++;
        }
        firstSlot = 2;
      } else {
        if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isEven(pageCount)) {
          pageCount++;
        }
        firstSlot = 1;
      }
      // In FACING the count is rounded up to even and mirroring starts at 2. With 5 pages, page 1
      // becomes 2 + (6 - 1) = 7, which is spread index 2, and page 5 becomes 3, which is index 0.
      // In FACING_COVER the count is rounded up to odd, so 4 pages map page 1 to 5 and page 4 to
      // 2.
      page = firstSlot + (pageCount - page);
    }
    int index;
    float cellOffset;
    float spacing;
    if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
      if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
        if (mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT) {
          // Modes not tested in this chain fall through to offset 0.
          return offset;
        }
        int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
        // Cover mode puts page 1 alone in the first cell, so pages 1 | 2,3 | 4,5 map to cells 0, 1
        // and 2.
        index = (page + 1) / 2 - 1;
        cellOffset = cellSize * index;
        spacing = this.pageLayout.pageSpacing;
      } else {
        int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
        // Plain facing pairs pages 1,2 | 3,4, so page / 2 - 1 gives cells 0, 1 and so on. Page 1
        // would give -1, so it is expected to arrive already mapped to its even partner.
        index = page / 2 - 1;
        cellOffset = cellSize * index;
        spacing = this.pageLayout.pageSpacing;
      }
    } else {
      int cellSize = vertical ? this.pageCellHeight : this.pageCellWidth;
      index = page - 1;
      cellOffset = cellSize * index;
      spacing = this.pageLayout.pageSpacing;
    }
    // The offset is index × (cell size + spacing). For example, SINGLE page 3 with an 800-pixel
    // cell and 20 spacing gives 2 × 820 = 1640.
    offset = (int) (spacing * index + cellOffset);
    return offset;
  }

  public final void setClientBackgroundColor(int r, int g, int b) throws PDFNetException {
    // Alpha is always forced to 255. Repeating the current colour returns early without a refresh.
    int argb = Color.argb(255, r, g, b);
    if (this.backgroundColor != argb) {
      int red = Color.red(argb);
      int green = Color.green(argb);
      int blue = Color.blue(argb);
      int alpha = Color.alpha(argb);
      // Components are passed as Java bytes, so values above 127 arrive as negative numbers with
      // the same bit pattern.
      SetBackgroundColor(this.nativeHandle, (byte) red, (byte) green, (byte) blue, (byte) alpha);
      this.backgroundColor = argb;
      setBackgroundColor(argb);
      this.backgroundPaint.setColor(this.backgroundColor);
      invalidate();
      refreshRendering(false);
    }
  }

  public final void handleCanvasSizeChanged() {
    // The offset caches are dropped before recalculateLayout, so the new layout never reads
    // offsets from the old canvas size.
    this.pageOffsetTableValid = false;
    this.pageOffsetsX.clear();
    this.pageOffsetsY.clear();
    this.tilingRegionWidth = GetTilingRegionWidth(this.nativeHandle);
    this.tilingRegionHeight = GetTilingRegionHeight(this.nativeHandle);
    this.tileCache.setCurrentCanvas(getCurCanvasId());
    this.conversionState.update();
    // With variable page sizes and a frozen layout, the layout is kept as is. The caches are still
    // invalidated and rebuilt once it unfreezes.
    if (!this.variablePageSizes || !isLayoutFrozen()) {
      recalculateLayout();
    }
    // Listeners run last, so they see the new tiling size, canvas id and layout.
    CopyOnWriteArrayList<CanvasSizeListener> listeners = this.canvasSizeListeners;
    if (listeners != null) {
      for (CanvasSizeListener sizeListener : listeners) {
        sizeListener.onCanvasSizeChanged();
      }
    }
  }

  public final int getPageOffsetAdjustmentX(int page) {
    if (this.variablePageSizes) {
      PageLayoutInfo layout = this.pageLayout;
      if (layout.active) {
        int anchor = layout.anchorPage;
        // The anchor spread gets the stored X offset directly. Every other spread gets that offset
        // minus the anchor page's canvas offset.
        return anchor == getSpreadEndPage(page) ? this.pageLayout.offsetX : this.pageLayout.offsetX - getPageCanvasOffset(anchor);
      }
    }
    return 0;
  }

  public final void setColorPostProcessColors(int whiteColor, int blackColor) throws PDFNetException {
    SetColorPostProcessColors(this.nativeHandle, whiteColor, blackColor);
    this.postProcessColor = whiteColor;
    this.postProcessPaint.setColor(whiteColor);
    refreshRendering(false);
  }

  public final void saveZoomAnchor(float x, float y) {
    // Conversion updates are stopped first. The anchor is then recorded in screen, canvas and page
    // coordinates, using the page under the point.
    this.conversionState.stop();
    this.anchorZoom = (float) getZoom();
    this.anchorScreenX = x;
    this.anchorScreenY = y;
    this.anchorCurrentPage = getCurrentPage();
    double screenX = this.anchorScreenX;
    double screenY = this.anchorScreenY;
    double[] canvasPt = ConvScreenPtToCanvasPt(this.nativeHandle, screenX, screenY);
    this.anchorCanvasX = (float) canvasPt[0];
    this.anchorCanvasY = (float) canvasPt[1];
    int page = this.anchorPageNumber = getPageNumberAt(this.anchorScreenX, this.anchorScreenY);
    double[] pagePt = convScreenPtToPagePt(this.anchorScreenX, this.anchorScreenY, page);
    this.anchorPageX = (float) pagePt[0];
    this.anchorPageY = (float) pagePt[1];
  }

  public final int getPageOffsetAdjustmentY(int page) {
    boolean variable = this.variablePageSizes;
    int adjustment = 0;
    if (variable) {
      PageLayoutInfo layout = this.pageLayout;
      if (layout.active) {
        int anchor = layout.anchorPage;
        int spreadPage = getSpreadEndPage(page);
        if (spreadPage == anchor) {
          adjustment = this.pageLayout.offsetY;
        } else if (spreadPage < anchor) {
          double[] position = this.pagePositions.get(spreadPage);
          if (position != null) {
            // Spreads before the anchor are shifted by how much their pixel extent exceeds the
            // uniform cell height, never by a negative amount.
            adjustment = Math.max(0, getPixelExtent(position) - this.pageCellHeight);
          }
        }
        if (spreadPage != anchor) {
          // Integer.MIN_VALUE marks "nothing stored". A stored value for a non-anchor spread
          // overrides whatever was computed above.
          int stored = this.pageOffsetsY.get(spreadPage, Integer.MIN_VALUE);
          if (stored != Integer.MIN_VALUE) {
            adjustment = stored;
          }
        }
      }
    }
    return adjustment;
  }

  public final void setDevicePixelDensity(double dpi, double scaleFactor) {
    SetDevicePixelDensity(this.nativeHandle, dpi, scaleFactor);
  }

  public final NativeArrayHolder getSelection(int page) {
    return new NativeArrayHolder(GetSelection(this.nativeHandle, page));
  }

  public final void setPageSpacing(int columnSpacing, int rowSpacing, int horizontalPadding, int verticalPadding) {
    this.columnSpacing = columnSpacing;
    this.rowSpacing = rowSpacing;
    this.horizontalPadding = horizontalPadding;
    // verticalPadding is only forwarded to the native side and not kept in a field.
    SetPageSpacing(this.nativeHandle, columnSpacing, rowSpacing, horizontalPadding, verticalPadding);
  }

  public final boolean canRedo() throws PDFNetException {
    return CanRedo(this.nativeHandle);
  }

  public final void getThumbAsync(int page) throws PDFNetException {
    GetThumbAsync(this.nativeHandle, page, this.thumbCallbackHandle);
  }

  public final void setPageViewModeAt(PageViewMode mode, int x, int y, boolean animate) {
    if (!animate) {
      setPageViewMode(mode);
      return;
    }
    // Start rectangles and the zoom anchor must be captured before the mode changes. The end
    // rectangles are captured only after updateLayout has applied it.
    this.zoomAnimator.running = true;
    if (this.variablePageSizes) {
      if (isVertical(this.presentationMode)) {
        this.startOffsetY = getPageCanvasOffset(getCurCanvasId());
      } else {
        this.startOffsetX = getPageCanvasOffset(getCurCanvasId());
      }
    }
    captureStartRects(this.startOffsetY);
    float focusX = x;
    float focusY = y;
    saveZoomAnchor(focusX, focusY);
    beginZoomGesture(focusX, focusY);
    this.visiblePages.clear();
    setPageViewMode(mode);
    updateLayout();
    captureEndRects(this.startOffsetY);
    finishRectCapture();
    boolean continuous = isContinuous(this.presentationMode);
    boolean vertical = isVertical(this.presentationMode);
    // Outside continuous modes the end rectangles come back relative to the current scroll, so
    // they are shifted along the scrolling axis to match the start rectangles.
    if (!continuous) {
      if (vertical) {
        this.zoomEndRect.top += (float) getScrollY();
        this.zoomEndRect.bottom += (float) getScrollY();
      } else {
        this.zoomEndRect.left += (float) getScrollX();
        this.zoomEndRect.right += (float) getScrollX();
      }
      for (int idx = 0; idx < this.zoomEndPageRects.size(); idx++) {
        RectF pageRect = this.zoomEndPageRects.valueAt(idx);
        if (vertical) {
          pageRect.top += (float) getScrollY();
          pageRect.bottom += (float) getScrollY();
        } else {
          pageRect.left += (float) getScrollX();
          pageRect.right += (float) getScrollX();
        }
      }
    }
    AnnotPainterListener painterListener = this.listener;
    if (painterListener != null) {
      painterListener.onDoubleTapZoomAnimationBegin();
    }
    this.zoomAnimator.start(this.zoomStartRect, this.zoomEndRect, this.zoomStartPageRects, this.zoomEndPageRects);
    this.zoomAnimating = true;
  }

  public final boolean canUndo() throws PDFNetException {
    return CanUndo(this.nativeHandle);
  }

  public final double getZoomForViewMode(PageViewMode viewMode) throws PDFNetException {
    // Only the three fit modes have a reference zoom. ZOOM and NOT_DEFINED throw.
    if (viewMode != PageViewMode.FIT_PAGE && viewMode != PageViewMode.FIT_WIDTH && viewMode != PageViewMode.FIT_HEIGHT) {
      throw new PDFNetException("", 0L, "PDFViewCtrl", "getZoomForViewMode",
          "viewMode must be one of PageViewMode.FIT_PAGE, PageViewMode.FIT_WIDTH, or PageViewMode.FIT_HEIGHT");
    }
    return GetRefZoom(this.nativeHandle, viewMode.viewMode);
  }

  public final void setZoom(double zoom) {
    // The zoom is clamped first. The canvas-size handling must run before scrollTo so that the
    // scroll uses the new canvas extents.
    double clamped = clampZoom(zoom);
    SetZoom(this.nativeHandle, clamped, false);
    handleCanvasSizeChanged();
    scrollTo(getHScrollPos2(), getVScrollInt());
  }

  public final void cancelAllThumbRequests() throws PDFNetException {
    long handle = this.nativeHandle;
    if (handle != 0L) {
      CancelAllThumbRequests(handle);
    }
  }

  /**
   * Returns the page that closes the spread holding the given page in facing modes.
   */
  public final int getSpreadEndPage(int page) {
    PagePresentationMode mode = getPagePresentationMode();
    // FACING and FACING_VERT move odd pages to the next page (3 → 4). FACING_COVER and
    // FACING_COVER_VERT move even pages (2 → 3). Every other mode returns the page unchanged.
    return (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT
        ? (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) && isEven(page)
        : !isEven(page)) ? page + 1 : page;
  }

  public final void zoomTo(int x, int y, double zoom, boolean smooth, boolean animate) {
    if (!animate) {
      if (!smooth) {
        setZoomAt(x, y, zoom);
      } else {
        smoothZoom(x, y, zoom);
      }
      return;
    }
    this.zoomAnimator.running = true;
    if (this.variablePageSizes) {
      if (isVertical(this.presentationMode)) {
        this.startOffsetY = getPageCanvasOffset(getCurCanvasId());
      } else {
        this.startOffsetX = getPageCanvasOffset(getCurCanvasId());
      }
    }
    captureStartRects(this.startOffsetY);
    float focusX = x;
    float focusY = y;
    saveZoomAnchor(focusX, focusY);
    beginZoomGesture(focusX, focusY);
    // The animation starts only when the zoom call reports a change. Otherwise the new zoom has
    // already been applied without animation.
    if (!smooth ? setZoomAt(x, y, zoom) : smoothZoom(focusX, focusY, zoom)) {
      updateLayout();
      captureEndRects(this.startOffsetY);
      finishRectCapture();
      // Outside continuous modes the end rectangles are shifted by the saved start offsets on both
      // axes.
      if (!isContinuous(this.presentationMode)) {
        RectF endRect = this.zoomEndRect;
        float left = endRect.left;
        float offsetX = this.startOffsetX;
        endRect.left = left + offsetX;
        endRect.right += offsetX;
        float top = endRect.top;
        float offsetY = this.startOffsetY;
        endRect.top = top + offsetY;
        endRect.bottom += offsetY;
        for (int idx = 0; idx < this.zoomEndPageRects.size(); idx++) {
          RectF pageRect = this.zoomEndPageRects.valueAt(idx);
          float pageLeft = pageRect.left;
          float pageOffsetX = this.startOffsetX;
          pageRect.left = pageLeft + pageOffsetX;
          pageRect.right += pageOffsetX;
          float pageTop = pageRect.top;
          float pageOffsetY = this.startOffsetY;
          pageRect.top = pageTop + pageOffsetY;
          pageRect.bottom += pageOffsetY;
        }
      }
      AnnotPainterListener painterListener = this.listener;
      if (painterListener != null) {
        painterListener.onDoubleTapZoomAnimationBegin();
      }
      this.zoomAnimator.start(this.zoomStartRect, this.zoomEndRect, this.zoomStartPageRects, this.zoomEndPageRects);
      this.zoomAnimating = true;
    }
  }

  public final void cancelFindText() {
    synchronized (this) {
      // Only acts while a search is pending. The thread is interrupted and queued messages are
      // dropped before the native cancel, and the flag is set last.
      if (this.pendingFindText > 0) {
        Thread thread = this.findTextThread;
        if (thread != null) {
          thread.interrupt();
        }
        this.findTextHandler.removeMessages(0);
        CancelFindText(this.nativeHandle);
        this.findTextCancelled = true;
      }
    }
  }

  public final void requestInvalidateOnAnimation() {
    postInvalidateOnAnimation();
  }

  public final boolean setZoomAt(int x, int y, double zoom) {
    double clamped = clampZoom(zoom);
    boolean changed = SetZoom(this.nativeHandle, x, y, clamped, false);
    handleCanvasSizeChanged();
    scrollTo(getHScrollPos2(), getVScrollInt());
    return changed;
  }

  public final void cancelRendering() {
    // Render requests still queued are discarded. The native cancel is skipped for a zero handle
    // and its exceptions are ignored.
    this.renderHandler.removeMessages(0);
    long handle = this.nativeHandle;
    if (handle != 0L) {
      try {
        CancelRendering(handle);
      } catch (Exception e) {}
    }
  }

  public final void handleDoubleTap(MotionEvent event) {
    this.doubleTapped = true;
    AnnotPainterListener painterListener = this.listener;
    // A listener that returns true from onDoubleTap consumes the tap. Nothing happens either
    // without a document.
    if ((painterListener != null ? !painterListener.onDoubleTap(event) : true) && this.pdfDoc != null) {
      cancelRendering();
      double zoom = getZoom();
      // When the zoom is more than about 0.01 away from the reference mode's zoom, a double tap
      // returns to that mode. Otherwise it doubles the zoom, clamped, so 1.0 goes to 2.0 and the
      // next tap goes back.
      if (Math.abs(zoom - getRefViewModeZoom()) > 0.009999999776482582) {
        applyViewMode(this.refViewMode, true);
      } else {
        double newZoom = clampZoom(zoom * 2.0);
        smoothZoom(event.getX(), event.getY(), newZoom);
      }
    }
  }

  protected final void initZoomDefaults() throws PDFNetException {
    this.zoomMode = 2;
    this.defaultViewMode = PageViewMode.NOT_DEFINED;
    // Default zoom range is 1.0 to 20.0, and zoomMode starts at 2.
    this.minZoom = 1.0;
    this.maxZoom = 20.0;
  }

  public final void cancelRenderingAsync() {
    this.renderHandler.removeMessages(0);
    long handle = this.nativeHandle;
    if (handle != 0L) {
      try {
        CancelRenderingAsync(handle);
      } catch (Exception e) {}
    }
  }

  public final boolean hasSelection() {
    return HasSelection(this.nativeHandle);
  }

  public final void setupThumbnails(boolean embedded, boolean runtime, boolean diskCache, int maxSideLength, long maxCacheSize, double maxCachePercent) throws PDFNetException {
    // Rendering is cancelled and the thumbnail queue is emptied before thumbnails are
    // reconfigured. The handler message then restarts thumbnail processing.
    cancelRendering();
    this.thumbQueue.clear();
    SetupThumbnails(this.nativeHandle, embedded, runtime, diskCache, maxSideLength, maxCacheSize, maxCachePercent);
    this.thumbHandler.sendEmptyMessage(0);
  }

  public final void clearSelection() {
    ClearSelection(this.nativeHandle);
  }

  public final boolean hasSelectionOnPage(int page) {
    return HasSelectionOnPage(this.nativeHandle, page);
  }

  public final void showAnnotation(Annot annot) {
    // In local mode the annotation is only removed from the hidden set and the view redrawn. The
    // native side is never told.
    if (this.hideAnnotsLocally) {
      this.hiddenAnnots.remove(annot.handle);
      invalidate();
      return;
    }
    ShowAnnotation(this.nativeHandle, annot.handle);
  }

  public final void closeDoc() throws PDFNetException {
    this.docLock.lock();
    // Lock order is docLock, then renderLock. The tile cache and thumbnail queue are cleared under
    // renderLock so rendering never sees them half emptied.
    try {
      if (this.pdfDoc != null || this.conversionState.conversion != null) {
        cancelAllOperations();
        this.renderLock.lock();
        try {
          this.tileCache.purge(2);
          this.thumbQueue.clear();
        } finally {
          this.renderLock.unlock();
        }
        CloseDoc(this.nativeHandle);
        // docGeneration increases by one on every close, even when only a conversion was open.
        this.docGeneration++;
        ConversionState state = this.conversionState;
        state.stop();
        state.currentPage = -1;
        state.started = false;
        state.conversion = null;
        state.pendingPages.clear();
        state.lastUpdateTime = 0L;
        state.finished = false;
        state.handler.removeCallbacksAndMessages(null);
        this.pdfDoc = null;
        cancelAllOperations();
        if (this.pdfDoc != null) {
          this.layoutRequested = true;
          requestLayout();
        }
      }
    } finally {
      this.docLock.unlock();
    }
  }

  public final void hideAnnotation(Annot annot) {
    if (this.hideAnnotsLocally) {
      this.hiddenAnnots.add(annot.handle);
      invalidate();
      return;
    }
    HideAnnotation(this.nativeHandle, annot.handle);
  }

  public final boolean smartZoom(int x, int y) {
    cancelRendering();
    boolean zoomed = false;
    try {
      // A false result and an exception both go to handleZoomFailure, and both return false.
      zoomed = SmartZoom(this.nativeHandle, x, y);
      if (zoomed) {
        handleCanvasSizeChanged();
        scrollTo(getHScrollPos2(), getVScrollInt());
      } else {
        handleZoomFailure();
      }
    } catch (Exception e) {
      handleZoomFailure();
    }
    return zoomed;
  }

  public final void notifyClose() {
    AnnotPainterListener painterListener = this.listener;
    if (painterListener != null) {
      painterListener.onClose();
    }
  }

  public final void cancelAllOperations() {
    // Any exception stops the remaining cancellation steps and is swallowed, so callers never see
    // a failure here.
    try {
      // Listeners are told about a pending download with FAILED, page 0 and "cancelled" before the
      // document is closed.
      if (this.downloadInProgress) {
        CopyOnWriteArrayList<DocumentLoadListener> list = this.docListeners;
        if (list != null) {
          for (DocumentLoadListener docListener : list) {
            docListener.onDownloadEvent(DownloadEvent.FAILED, 0, "cancelled");
          }
        }
        CloseDoc(this.nativeHandle);
        this.downloadInProgress = false;
      }
      cancelAllThumbRequests();
      cancelRendering();
      cancelFindText();
      notifyClose();
      resetViewState();
    } catch (Exception e) {}
  }

  public final PointF snapToNearestInDoc(double x, double y) {
    double[] snapped = SnapToNearestInDoc(this.nativeHandle, x, y);
    return new PointF((float) snapped[0], (float) snapped[1]);
  }

  public final double[] convPagePtToCanvasPt(double x, double y, int page) {
    return ConvPagePtToCanvasPt(this.nativeHandle, x, y, page);
  }

  public final String takeSnapshot(String path) throws PDFNetException {
    ExternalAnnotManager manager = this.externalAnnotManager;
    if (manager != null) {
      // With an external annotation manager the snapshot goes through it and its result is
      // returned. Otherwise this returns null.
      return ExternalAnnotManager.TakeSnapshot(manager.handle, path);
    }
    TakeSnapshot(this.nativeHandle, path);
    return null;
  }
}
