package com.soldebex.pdf;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import com.soldebex.pdf.controls.PageProgressDialog;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

  public PDFDoc pdfDoc;
  public ExternalAnnotManager externalAnnotManager;

  public int currentPageIndex, cachedPageCount, lastRenderedPage;
  public HashSet pendingPages;

  public boolean canvasDirty, isLayoutDirty, isDocumentOpen, animating, flinging;
  public int curCanvasId;

  public ControlHost hookHandler;
  public ConversionProgress conversion;
  public ArrayList<FindTextListener> pageChangeListeners;
  public CopyOnWriteArrayList<ConversionListener> conversionListeners;

  public boolean rightToLeft;

  public final ReentrantLock bitmapLock;
  public final ReentrantLock renderLock2;

  public double minZoom;
  public double maxZoom;
  public double baseZoom3;
  public double defaultZoom;
  public double densityScaleAlt;
  public TileBitmap pageCache;
  public int canvasPaddingVert;

  public float lastFocusX, lastFocusY, zoomPivotY, accumulatedScale;
  public boolean gestureHandled, zoomEnabled, isPanEnabled, isPageSnapEnabled;

  public OverScroller scroller2;
  public OverScroller verticalScroller;
  public boolean dirty, dragging2;
  public final SingleTapHandler flingHandler;
  public final RenderFinishedHandler renderHandler2;

  public Paint bitmapPaint;
  public Paint backgroundPaint;
  public Paint debugBluePaint;

  public ArrayList annotations;
  public FilterStream pdfFilter;
  public ViewerState.Snapshot viewerSnapshot;

  public boolean converting;

  public interface ControlHost {
  }

  /**
   * Tracks the progress of a running document conversion and shows it in the control host.
   */
  public static final class ConversionProgress {
    public DocumentConversion conversion = null;
    public int nextPageIndex = -1;
    public Handler delayHandler = new Handler();
    public long currentRendering = 0L;
    public boolean progressVisible = false;
    public boolean isViewable = false;
    public boolean isSuspended = false;
    /**
     * Holds RenderTask entries, consumed in FIFO order by renderPendingPages.
     */
    public LinkedList renderQueue = new LinkedList<>();
    public final WeakReference<PDFViewCtrl> viewRef;
    public Rect progressRect;

    public ConversionProgress(PDFViewCtrl parent) {
      // The view is held weakly so this helper does not keep it alive. Every method returns early
      // once the view has been collected.
      viewRef = new WeakReference<PDFViewCtrl>(parent);
      try {
        progressRect = new Rect();
      } catch (Exception ex) {
      }
    }

    public static void updateProgressRect(ConversionProgress progress, float x1, float y1, float x2, float y2) {
      try {
        if (progress.isConversionReady() && progress.progressVisible) {
          PDFViewCtrl parent = progress.viewRef.get();
          if (parent == null) {
            return;
          }
          progress.progressRect.set(x1, y1, x2, y2);
          ControlHost host = parent.hookHandler;
          Rect rect = progress.progressRect;
          ((PageProgressDialog) host).positionProgressBar(rect);
        }
      } catch (PDFNetException ex) {
      }
    }

    public static void setProgressVisible(ConversionProgress progress, boolean visible) {
      try {
        // Acts only when the requested visibility differs from isViewable. isViewable is updated
        // even if the bar is null.
        if (progress.isConversionReady() && progress.progressVisible && visible != progress.isViewable) {
          PDFViewCtrl parent = progress.viewRef.get();
          if (parent == null) {
            return;
          }
          View bar = ((PageProgressDialog) parent.hookHandler).progressBar;
          if (bar != null) {
            if (visible) {
              bar.setVisibility(View.VISIBLE);
            } else {
              bar.setVisibility(View.INVISIBLE);
            }
          }
          progress.isViewable = visible;
        }
      } catch (PDFNetException ex) {
      }
    }

    public final void hideProgress() {
      PDFViewCtrl parent = viewRef.get();
      if (parent == null) {
        return;
      }
      if (progressVisible) {
        ControlHost host = parent.hookHandler;
        if (host != null) {
          PageProgressDialog dialog = (PageProgressDialog) host;
          ProgressBar bar = dialog.progressBar;
          if (bar != null) {
            ViewGroup container = dialog.container;
            // removeView is called only when the bar is actually a child of the container, so a
            // bar that was already detached is skipped.
            if (container != null && container.indexOfChild(bar) >= 0) {
              dialog.container.removeView(dialog.progressBar);
            }
          }
          // The flags are cleared only when a host exists. Without a host, progressVisible stays
          // true.
          progressVisible = false;
          isViewable = false;
        }
      }
    }

    public final void showProgress() {
      // The bar is always removed first, so it is re-added and starts hidden even if it was
      // showing before.
      hideProgress();
      try {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }
        if (isConversionReady()) {
          if (!progressVisible) {
            ((PageProgressDialog) parent.hookHandler).addProgressBar();
            progressVisible = true;

            // the bar starts hidden until it is explicitly made visible
            View bar = ((PageProgressDialog) parent.hookHandler).progressBar;
            if (bar != null) {
              bar.setVisibility(View.INVISIBLE);
            }

            isViewable = false;
          }
        }
      } catch (PDFNetException ex) {
      }
    }

    public final boolean isConversionReady() throws PDFNetException {
      final PDFViewCtrl parent = viewRef.get();
      if (conversion == null) {
        return false;
      }
      // Ready means the native status is exactly 1, the view has not been collected, and a host is
      // set. A null conversion returns false before the view is checked.
      return (DocumentConversion.GetConversionStatus(conversion.handle) == 1
          && parent != null && parent.hookHandler != null);
    }

    public final void finishConversion() {
      // A zero currentRendering means nothing is running. Resetting it to 0 below makes a second
      // call do nothing.
      if (currentRendering != 0) {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }
        PDFViewCtrl.notifyDownloadFinished(parent, currentRendering);

        parent.conversion.hideProgress();
        currentRendering = 0;
        setSuspended(false);
        // Listeners hear FINISHED only while a conversion object is still attached. The progress
        // bar is hidden and suspension is cleared either way.
        if (parent.conversion.conversion != null) {
          CopyOnWriteArrayList<ConversionListener> listeners = parent.conversionListeners;
          if (listeners != null) {
            for (ConversionListener listener : listeners) {
              listener.onConversionStatus(RenderStatus.FINISHED, 0);
            }
          }
        }
      }
    }

    public final void setSuspended(boolean suspendRequest) {
      PDFViewCtrl parent = viewRef.get();
      if (parent == null) {
        return;
      }
      try {
        // Suspending needs a ready conversion. Resuming needs only a host. Any other combination
        // leaves isSuspended unchanged.
        if (isConversionReady() && suspendRequest == true && isSuspended == false) {
          isSuspended = true;
        } else if (suspendRequest == false && isSuspended == true) {
          if (parent.hookHandler != null) {
            isSuspended = false;
          }
        }
      } catch (PDFNetException ex) {
      }
    }

    public final void renderPendingPages() {
      if (renderQueue.size() > 0) {
        PDFViewCtrl parent = viewRef.get();
        if (parent == null) {
          return;
        }

        boolean delayMore = false;

        boolean lockedRead = false;
        try {
          // Waits at most 50 ms for the document read lock. If the lock is not acquired, the queue
          // is left untouched for this pass, but the page count, listeners and redraw steps below
          // still run.
          lockedRead = parent.tryLockDocRead(50);

          if (lockedRead) {
            int updates = 0;
            while (renderQueue.size() > 0) {

              // Batching only applies when no conversion is attached. After 100 updates the loop
              // stops and the rest of the queue is retried 50 ms later, so a long queue does not
              // hold the read lock in one go.
              if (updates >= 100 && parent.conversion.conversion == null) {
                delayMore = true;
                break;
              }

              // Each task updates one page at its stored render coordinates.
              RenderTask task = (RenderTask) renderQueue.remove();
              PDFViewCtrl.updatePage(parent, task.pageId, task.renderX, task.renderY);
              ++updates;
            }
          }

        } catch (PDFNetException ex) {
          // ignored
        } finally {
          // The lock is released only if tryLockDocRead succeeded. An unconditional release would
          // unlock a lock this thread does not hold.
          if (lockedRead) {
            parent.releaseDocReadLock();
          }
        }

        if (delayMore) {
          // Continue updating later
          delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              renderPendingPages();
            }
          }, 50L);
        }

        int realPageCount = parent.getPageCount();
        parent.cachedPageCount = realPageCount;

        CopyOnWriteArrayList<ConversionListener> listeners = parent.conversionListeners;
        if (listeners != null) {
          for (ConversionListener listener : listeners) {
            listener.onConversionStatus(RenderStatus.PROGRESS, realPageCount);
          }
        }

        setSuspended(false);
        // The next page expected from the conversion is one past the current count. For example,
        // with 12 pages the next index is 13.
        nextPageIndex = realPageCount + 1;

        parent.resetCanvasState();
        // Scroll positions are re-applied after the canvas state reset.
        parent.setHScrollPos(parent.getHScrollPos2());
        parent.setVScrollPos(parent.getVScrollInt());
        // baseZoom3 takes the reference zoom, and defaultZoom is that value passed through
        // clampToMinZoom.
        parent.defaultZoom = parent.clampToMinZoom(parent.baseZoom3 = parent.getReferenceZoom());

        parent.conversion.showProgress();

        parent.requestRenderSafe();

        // Once the queue is empty the conversion is finished here. finishConversion is a no-op
        // unless currentRendering is non-zero.
        if (renderQueue.size() == 0) {
          finishConversion();
        }

        // schedule a render unless one is already pending
        if (!parent.renderHandler2.hasMessages(0)) {
          parent.renderHandler2.sendEmptyMessageDelayed(0, 200L);
        }
      }
    }

    public static final class RenderTask {
      public long pageId;
      public int renderX;
      public int renderY;

      public RenderTask(long pageId, int renderX, int renderY) {
        this.pageId = pageId;
        this.renderX = renderX;
        this.renderY = renderY;
      }
    }
  }

  public enum RenderStatus {
    FINISHED,
    PROGRESS,
    FAILED,
  }

  public static abstract interface ConversionListener {
    abstract void onConversionStatus(RenderStatus status, int total);
  }

  public static final class ConstantsHolder {
    public static final int[] idValues = new int[]{1, 2, 3, 4};

    protected ConstantsHolder() {
    }
  }

  public static abstract interface DocumentLoadListener {
    abstract void onDownloadEvent(DownloadEvent event, int page, String message);
  }

  public static abstract interface FindTextListener {

    abstract void onRenderStart();

    abstract void onSearchResult(SearchResult result);

    abstract void onEnd();
  }

  public static enum ScrollPhase {
    BEGIN, ONGOING, END, SILENT
  }

  public static abstract interface PageChangeListener {
    abstract void onPageChanged(int oldPage, int newPage, ScrollPhase phase);
  }

  public static abstract interface ScrollListener {
    abstract void onScrollOffsetChanged(int horizontal, int vertical);
  }

  public static abstract interface CanvasSizeListener {
    public void onCanvasSizeChanged();
  }

  public static abstract interface LayoutListener {
    public void onLayoutChanged();
  }

  public interface CompletionListener {
    void onComplete();
  }

  public static abstract interface DialogHost {
  }

  public static abstract interface ActionCompletedListener {
    abstract void onActionCompleted(Action action);
  }

  public static final class ActionHandler extends Handler {

    public final WeakReference<PDFViewCtrl> viewRef;

    public ActionHandler(PDFViewCtrl parent) {
      viewRef = new WeakReference(parent);
    }

    @Override
    public final void handleMessage(Message message) {
      PDFViewCtrl parent = viewRef.get();
      // Nothing is delivered when the view has been collected or no action listener is set.
      if (parent != null && parent.actionListener != null) {
        Action action = null;
        Object actions = message.obj;
        // Only a Vector payload is handled, and only its first element is reported. Any other
        // message object is ignored.
        if (actions instanceof Vector) {
          action = (Action) ((Vector) actions).elementAt(0);
          parent.actionListener.onActionCompleted(action);
        }
      }
    }
  }

  public interface RegionListener {

    void onBitmapRegion(int[] pixels, int i, int w, int h);
  }

  public interface AnnotPainterListener {

    void onDraw(Canvas canvas, Matrix tfm);

    void onClose();

    void onAnnotPainterUpdated(int w, long h, AnnotPainter painter);

    void onPageTurning(int old, int pag);

    boolean onDown(MotionEvent e);

    boolean onScale(float scale, float v);

    boolean onScaleBegin(float scaleFactor, float px);

    boolean onFlingStop();

    boolean onShowPress(MotionEvent e);

    boolean onSingleTapUp(MotionEvent e);

    boolean onScaleEnd(float scale,float v);

    boolean onMove(MotionEvent e1, MotionEvent e2, float v, float distanceY);

    boolean onLongPress(MotionEvent e);

    void onPullEdgeEffects(int prevTileIndex, float yOverscroll);
    
    boolean onDrawEdgeEffects(Canvas canvas, int viewWidthPx, int viewHeightPx);

    void onReleaseEdgeEffects();

    boolean onSingleTapConfirmed(MotionEvent e);

    boolean onDoubleTap(MotionEvent e);

    boolean onDoubleTapEvent(MotionEvent e);

    boolean onPointerDown(MotionEvent e);

    boolean onUp(MotionEvent e, GestureType fling);

    void onRenderingFinished();

    boolean isCreatingAnnotation();

    void onControlReady();

    void onConfigurationChanged(Configuration newConfig);

    void onDoubleTapEnd(MotionEvent e);

    void onDoubleTapZoomAnimationBegin();

    void onDoubleTapZoomAnimationEnd();

    void onPostSingleTapConfirmed();

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onDocumentDownloadEvent(DownloadEvent downloadEvent, int page, int xrefPosition, int fileNotLinearized, String message);

    void onCustomEvent(Object arg);

    void onSetDoc();

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onChangePointerIcon(PointerIcon newIcon);

    boolean onGenericMotionEvent(MotionEvent event);

    void onDestroy();

    void onLayout(boolean changed, int l, int t, int r, int b);

    void onResume();

    void onPause();
  }

  public static final class HttpRequestOptions {
    public ObjSet objSet;
    public Obj dictObj;

    public HttpRequestOptions() {
      try {
        this.objSet = new ObjSet();
        // The dictionary is created inside objSet, so objSet must exist first. If creation throws,
        // the error is printed and dictObj stays null.
        this.dictObj = Obj.create(ObjSet.CreateDict(this.objSet.handle), this.objSet);
      } catch (PDFNetException ex) {
        System.err.println("Error Occurred when creating HTTPRequestOptions.");
      }
    }

  }

  public static enum DownloadEvent {

    PAGE(0),
    THUMB(1),
    NAMED_DESTS(2),
    OUTLINE(3),
    FINISHED(4),
    FAILED(5),
    OPENED(6);
    public final int code;
    public static SparseArray<DownloadEvent> BY_CODE;

    static {
      // Maps each numeric code back to its constant. SparseArray.get returns null for a code that
      // is not listed.
      BY_CODE = new SparseArray<>(DownloadEvent.values().length);
      for (DownloadEvent event : DownloadEvent.values()) {
        BY_CODE.put(event.code, event);
      }
    }

    private DownloadEvent(int code) {
      this.code = code;
    }
  }

  public static enum PageViewMode {
    FIT_PAGE(0),
    FIT_WIDTH(1),
    FIT_HEIGHT(2),
    ZOOM(3),
    NOT_DEFINED(-1);
    public final int value;
    public static SparseArray<PageViewMode> BY_CODE;

    static {
      BY_CODE = new SparseArray<>(PageViewMode.values().length);
      for (PageViewMode mode : PageViewMode.values()) {
        BY_CODE.put(mode.value, mode);
      }
    }

    private PageViewMode(int value) {
      this.value = value;
    }

    public static PageViewMode fromValue(int viewMode) {
      // Returns null for a value with no constant. -1 maps to NOT_DEFINED rather than null.
      return BY_CODE.get(viewMode);
    }
  }

  public static enum PagePresentationMode {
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
    public static SparseArray<PagePresentationMode> BY_CODE;

    static {
      BY_CODE = new SparseArray(PagePresentationMode.values().length);
      for (PagePresentationMode mode : PagePresentationMode.values()) {
        BY_CODE.put(mode.value, mode);
      }
    }

    private PagePresentationMode(int value) {
      this.value = value;
    }
  }

  public static enum AdminUndoMode {
    ADMIN_UNDO_OTHERS(1),
    ADMIN_UNDO_OWN(2);
    public final int value;
    public static final SparseArray<AdminUndoMode> lookup = new SparseArray(AdminUndoMode.values().length);

    static {
      for (AdminUndoMode mode : AdminUndoMode.values()) {
        lookup.put(mode.value, mode);
      }
    }

    AdminUndoMode(int value) {
      this.value = value;
    }
  }

  public static enum SearchResult {

    NOT_FOUND,
    FOUND,
    CANCELED,
    INVALID_INPUT,
  }

  public static enum SelectionMode {
    STRUCTURAL(0),
    RECTANGULAR(1);
    public final int value;

    SelectionMode(int value) {
      this.value = value;
    }
  }

  public static enum OverprintMode {
    OFF(0),
    ON(1),
    PDFX(2);
    public final int value;

    OverprintMode(int v) {
      this.value = v;
    }
  }

  public static class LinkInfo {

    private double mX1 = 0.;
    private double mX2 = 0.;
    private double mY1 = 0.;
    private double mY2 = 0.;
    private String mUrl = "";

    private LinkInfo() {
    }

    public String getURL() {
      return mUrl;
    }

    public Rect getRect() {
      try {
        // Returns null if the native Rect cannot be created.
        return new Rect(mX1, mY1, mX2, mY2);
      } catch (PDFNetException e) {
        return null;
      }
    }
  }

  public static enum GestureType {
    SCROLLING,
    PINCH,
    FLING,
    DOUBLE_TAP,
    PAGE_SLIDING, OTHER
  }

  public final class NativeArrayHolder {
    public long handle;

    public NativeArrayHolder(long handle) {
      this.handle = handle;
    }

    public final double[] getValues() {
      // Reads from the native handle on every call, so each call returns a new array.
      return PDFViewCtrl.getSelectionQuads(handle);
    }
  }
}
