/*
 * Keeps per-page lists of annotation indicator points, computed off the UI thread from a queue of
 * page numbers. The constructor starts one worker thread that peeks the first entry of
 * pendingPages. processPage reads that page's annotations under short document read locks, filters
 * them with isIndicatorNeeded, and turns each one into an IndicatorPoint with addIndicatorPoint.
 * Finished lists are posted to the view, stored in pageIndicators by page number, and the view is
 * invalidated. clearIndicators drops stored lists and queued pages, and with clearAll also cancels
 * work in progress; each access to pendingPages and pageIndicators is synchronized on that
 * collection.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.SparseArray;

import app.annotation.Analytics;
import app.annotation.AnnotUtils;
import app.annotation.FileUtils;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Ink;
import com.soldebex.pdf.annots.Line;
import com.soldebex.pdf.annots.Markup;
import com.soldebex.pdf.Point;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.ToolManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the positions of annotation indicators page by page on a background thread.
 */
public final class OffScreenIndicator {

    /**
     * Weak references let the context, view and tool manager be collected while the worker runs; a
     * collected context ends the worker thread for good.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<PDFViewCtrl> viewCtrlRef;
    public WeakReference<ToolManager> toolManagerRef;

    /**
     * The worker waits on this monitor while the queue is empty; clearIndicators(true) wakes it
     * with notifyAll, and it looks again each second, so it also sees the context collected.
     */
    public final Object waitLock = new Object();
    /**
     * Page numbers waiting for the worker, which always takes the entry at index 0.
     */
    public final ArrayList<Integer> pendingPages = new ArrayList<>();
    /**
     * Finished indicator lists keyed by page number, filled only by the runnable posted from
     * processPage and emptied by clearIndicators.
     */
    public final SparseArray<List<IndicatorPoint>> pageIndicators = new SparseArray<>();
    public Bitmap insideBitmap;
    public Bitmap outsideBitmap;
    public int indicatorSize;
    public final Paint insidePaint = new Paint();
    public final Paint outlinePaint = new Paint();
    public PDFViewCtrl.PageChangeListener viewListener;
    public int requestCount = 0;
    public boolean running = true;
    /**
     * Volatile so a cancel set by clearIndicators on another thread is seen by the worker; the
     * worker resets it once its inner loop has stopped.
     */
    public volatile boolean cancelled;

    /**
     * Throws NullPointerException when the tool manager has no PDFViewCtrl, before any reference
     * or bitmap is set up.
     */
    public OffScreenIndicator(ToolManager toolManager) {

        toolManagerRef = new WeakReference<>(toolManager);
        if (toolManager.getPDFViewCtrl() == null) {
            throw new NullPointerException("PDFViewCtrl can't be null");
        }
        Context context = toolManager.getPDFViewCtrl().getContext();
        contextRef = new WeakReference<>(context);
        viewCtrlRef = new WeakReference<>(toolManager.getPDFViewCtrl());

        insideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.indicator_inside);
        // The indicator size is 8 dp converted to pixels for this context.
        indicatorSize = (int) FileUtils.dpToPx(context, 8.0F);
        // Alpha 178 of 255 draws at about 70 percent opacity; the outline paint uses the same
        // value.
        insidePaint.setAlpha(178);

        outsideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.indicator_outside);
        outlinePaint.setColor(context.getResources().getColor(R.color.dark_gray));
        outlinePaint.setAlpha(178);

        // The worker runs until the context is collected; a cancel only ends the current inner
        // loop, after which it goes back to waiting for pages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (contextRef.get() == null) {
                        break;
                    }
                    Integer pageNum = null;
                    while (!isStopped()) {
                        try {
                            // wait until a page is queued or the work is stopped
                            while (!isStopped()) {
                                synchronized (pendingPages) {
                                    if (!pendingPages.isEmpty()) {
                                        // The page is peeked, not removed, so clearIndicators can
                                        // still drop it during processing, which makes processPage
                                        // end without posting.
                                        pageNum = pendingPages.get(0);
                                        break;
                                    }
                                }
                                synchronized (waitLock) {
                                    // checked under the lock, so no notify from a clear is missed
                                    if (!isStopped()) {
                                        waitLock.wait(1000L);
                                    }
                                }
                            }
                            if (isStopped()) {
                                break;
                            }
                            processPage(pageNum);
                        } catch (InterruptedException e) {
                            // go on with the next page
                        }
                    }

                    // Reset here so pages queued after clearIndicators(true) are processed again.
                    cancelled = false;
                }
            }
        }).start();
    }

    /**
     * True when work was cancelled or the context has been collected; it is checked often so long
     * pages and ink strokes abort quickly.
     */
    public final boolean isStopped() {
        return cancelled || contextRef.get() == null;
    }

    /**
     * Picks one point per annotation in page space, converts it to the view's scroll space and
     * appends it with the annotation's color; if work stops partway, it returns without adding
     * anything.
     */
    public final void addIndicatorPoint(PDFViewCtrl viewCtrl, ArrayList<IndicatorPoint> points, Annot annot,
            Page page, int pageNum) throws PDFNetException {
        Rect rect = viewCtrl.getPageRectForAnnot(annot, pageNum);
        double x1 = rect.getX1();
        double x2 = rect.getX2();
        double y1 = rect.getY1();
        double y2 = rect.getY2();

        // start from the corner of the annotation rect that depends on the page rotation
        int rotation = page.getRotation();
        // Corner by rotation: 0 gives (x2, y2), 1 gives (x1, y2), 2 gives (x1, y1), 3 gives (x2,
        // y1); any other value matches 0.
        double pointx = (rotation == 1 || rotation == 2) ? x1 : x2;
        double pointy = (rotation == 3 || rotation == 2) ? y1 : y2;

        int annotType = annot.getType();
        if (annotType == 3) {
            // line: take the matching end point
            Line line = new Line(annot);
            Point startPoint = line.getStartPoint();
            Point endPoint = line.getEndPoint();
            // Only one coordinate is replaced. For rotation 0, pointx becomes the x of the end
            // point with the larger y, while pointy keeps the rect's y2.
            if (rotation == 1) {
                pointy = startPoint.x < endPoint.x ? startPoint.y : endPoint.y;
            } else if (rotation == 2) {
                pointx = startPoint.y < endPoint.y ? startPoint.x : endPoint.x;
            } else if (rotation == 3) {
                pointy = startPoint.x > endPoint.x ? startPoint.y : endPoint.y;
            } else {
                pointx = startPoint.y > endPoint.y ? startPoint.x : endPoint.x;
            }
        } else if (annotType == 14) {
            // ink: search the stroke points for the outermost one beyond a threshold
            Ink ink = new Ink(annot);
            // The threshold bounds a band covering 15 percent of the rect along one axis. For
            // example, with rotation 0 and y from 100 to 200 it is 185, and pointx starts at x1.
            double threshold;
            if (rotation == 1) {
                double ptx = Math.min(x1, x2);
                double pathWidth = Math.abs(x1 - x2);
                threshold = ptx + pathWidth * 0.15;
                pointy = y1;
            } else if (rotation == 2) {
                double pty = Math.min(y1, y2);
                double pathHeight = Math.abs(y1 - y2);
                threshold = pty + pathHeight * 0.15;
                pointx = x2;
            } else if (rotation == 3) {
                double ptx = Math.min(x1, x2);
                double pathWidth = Math.abs(x1 - x2);
                threshold = ptx + pathWidth * 0.85;
                pointy = y2;
            } else {
                double pty = Math.min(y1, y2);
                double pathHeight = Math.abs(y1 - y2);
                threshold = pty + pathHeight * 0.85;
                pointx = x1;
            }

            int pathCount = ink.getPathCount();
            for (int pathNum = 0; pathNum < pathCount; ++pathNum) {
                if (isStopped()) {
                    return;
                }
                int pointCount = ink.getPointCount(pathNum);
                for (int pointNum = 0; pointNum < pointCount; ++pointNum) {
                    if (isStopped()) {
                        return;
                    }
                    double x = ink.getPointX(pathNum, pointNum);
                    double y = ink.getPointY(pathNum, pointNum);
                    // With rotation 0, a stroke point qualifies when its y exceeds the threshold
                    // and its x exceeds the best x so far. The result is therefore the largest x
                    // inside the band, and if no point qualifies the start point stays.
                    boolean isFurther;
                    if (rotation == 1) {
                        isFurther = x < threshold && y > pointy;
                    } else if (rotation == 2) {
                        isFurther = y < threshold && x < pointx;
                    } else if (rotation == 3) {
                        isFurther = x > threshold && y < pointy;
                    } else {
                        isFurther = y > threshold && x > pointx;
                    }
                    if (isFurther) {
                        pointx = x;
                        pointy = y;
                    }
                }
            }
        } else if (annotType == 5) {
            // ellipse: take the point on the outline at a fixed share of the rect
            double cen_x = (x1 + x2) / 2.0;
            double cen_y = (y1 + y2) / 2.0;
            double pathWidth = Math.abs(x1 - x2);
            double pathHeight = Math.abs(y1 - y2);
            double radx_sqr = pathWidth * pathWidth / 4.0;
            double rady_sqr = pathHeight * pathHeight / 4.0;

            // For rotation 0 on a 100 by 100 rect, ny is 35, 1 - 1225/2500 is 0.51, and pointx is
            // cen_x plus the square root of 0.51 * 2500, about 35.7.
            if (rotation == 1) {
                double ptx = Math.min(x1, x2);
                pointx = ptx + pathWidth * 0.15;
                double nx = pointx - cen_x;
                pointy = cen_y + Math.sqrt((1.0 - nx * nx / radx_sqr) * rady_sqr);
            } else if (rotation == 2) {
                double pty = Math.min(y1, y2);
                pointy = pty + pathHeight * 0.15;
                double ny = pointy - cen_y;
                pointx = cen_x - Math.sqrt((1.0 - ny * ny / rady_sqr) * radx_sqr);
            } else if (rotation == 3) {
                double ptx = Math.min(x1, x2);
                pointx = ptx + pathWidth * 0.85;
                double nx = pointx - cen_x;
                pointy = cen_y - Math.sqrt((1.0 - nx * nx / radx_sqr) * rady_sqr);
            } else {
                double pty = Math.min(y1, y2);
                pointy = pty + pathHeight * 0.85;
                double ny = pointy - cen_y;
                pointx = cen_x + Math.sqrt((1.0 - ny * ny / rady_sqr) * radx_sqr);
            }
        }
        // Two conversion paths chosen by isContinuous on the presentation mode; only the first adds the
        // current scroll offsets.
        if (PDFViewCtrl.isContinuous(viewCtrl.getPagePresentationMode())) {
            double[] offsetPt = viewCtrl.getPageOffsets(pointx, pointy, pageNum);
            pointx = offsetPt[0] + viewCtrl.getScrollX();
            pointy = offsetPt[1] + viewCtrl.getScrollY();
        } else {
            double[] newpoint = viewCtrl.pagePtToScrollPt(pointx, pointy, pageNum);
            pointx = newpoint[0];
            pointy = newpoint[1];
        }

        if (isStopped()) {
            return;
        }
        points.add(new IndicatorPoint(FileUtils.toColor(annot.getColorAsRGB()), (float) pointx, (float) pointy));
    }

    /**
     * Builds the indicator list for one queued page and posts it only if the page is still queued
     * at the end; a page removed by clearIndicators meanwhile is abandoned.
     */
    public final void processPage(final Integer pageNum) {
        PDFViewCtrl viewCtrl = viewCtrlRef.get();
        // Without a view or a document the page is dequeued, or the worker would peek it again.
        if (viewCtrl == null) {
            // remove is given the Integer object, so it removes that page number rather than the
            // element at that index; for example, page 3 removes the entry 3.
            synchronized (pendingPages) { pendingPages.remove(pageNum); }
            return;
        }

        PDFDoc pdfDoc = viewCtrl.getDoc();
        if (pdfDoc == null) {
            synchronized (pendingPages) { pendingPages.remove(pageNum); }
            return;
        }

        if (isStopped()) {
            return;
        }

        final ArrayList<IndicatorPoint> points = new ArrayList<>();
        ArrayList<Annot> annotList = null;
        boolean locked = false;
        Page page = null;
        try {
            // Every true return of tryLockDocRead is paired with releaseDocReadLock in finally. On false nothing is read, yet
            // the page is still dequeued and an empty list posted.
            locked = viewCtrl.tryLockDocRead(100);
            if (locked) {
                // page and annotList stay null when the lock is not obtained or the page is
                // invalid, so the loop below is skipped.
                page = pdfDoc.getPage(pageNum);
                if (page != null && page.isValid()) {
                    annotList = viewCtrl.getAnnotationsOnPage(pageNum);
                }
            }
        } catch (PDFNetException e) {
            Analytics.getInstance().sendException(e);
        } finally {
            if (locked) {
                viewCtrl.releaseDocReadLock();
            }
        }
        if (annotList != null) {
            for (Annot annot : annotList) {
                if (isStopped()) {
                    return;
                }
                synchronized (pendingPages) {
                    if (!pendingPages.contains(pageNum)) {
                        return;
                    }
                }
                try {
                    locked = false;
                    // The lock is taken again for each annotation and released after it, so it is
                    // never held across the whole page; an annotation whose lock attempt fails is
                    // skipped.
                    locked = viewCtrl.tryLockDocRead(100);
                    if (locked) {
                        if (annot != null && annot.isValid()) {
                            if (!isIndicatorNeeded(annot)) {
                                // The continue still runs the finally block, so releaseDocReadLock is called.
                                continue;
                            }

                            if (isStopped()) {
                                return;
                            }
                            addIndicatorPoint(viewCtrl, points, annot, page, pageNum);
                        }
                    }
                } catch (PDFNetException e) {
                    Analytics.getInstance().sendException(e);
                } finally {
                    if (locked) {
                        viewCtrl.releaseDocReadLock();
                        locked = false;
                    }
                }
            }
        }
        // Testing and removing under one lock means only one of this method and clearIndicators
        // gets the page, so a cleared page gets no posted list.
        boolean shouldPost = false;
        synchronized (this.pendingPages) {
            if (pendingPages.contains(pageNum)) {
                this.pendingPages.remove(pageNum);
                shouldPost = true;
            }
        }

        if (shouldPost) {
            final int pageNumber = pageNum.intValue();
            // The list is stored and the view invalidated on the view's thread; the runnable
            // checks isStopped and the view again, since either may have changed after posting.
            viewCtrl.post(new Runnable() {
                @Override
                public void run() {
                    if (isStopped()) {
                        return;
                    }
                    PDFViewCtrl viewCtrl = viewCtrlRef.get();
                    if (viewCtrl == null) {
                        return;
                    }
                    synchronized (pageIndicators) {
                        pageIndicators.put(pageNumber, points);
                    }
                    viewCtrl.invalidate();
                }
            });
        }
    }

    /**
     * With clearAll, drops every stored list and queued page, cancels the worker's current work
     * and wakes it. Otherwise it drops only the pages reported by getVisiblePagesInTransition.
     * Nothing happens if the view has been collected.
     */
    public final void clearIndicators(boolean clearAll) {
        PDFViewCtrl viewCtrl = viewCtrlRef.get();
        if (viewCtrl == null) {
            return;
        }

        if (clearAll) {
            synchronized (pageIndicators) {
                pageIndicators.clear();
            }
            synchronized (pendingPages) {
                pendingPages.clear();
            }
            cancelled = true;
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        } else {
            for (int i : viewCtrl.getVisiblePagesInTransition()) {
                synchronized (pageIndicators) {
                    pageIndicators.remove(i);
                }
                synchronized (pendingPages) {
                    // Integer.valueOf makes this remove by value; remove(i) with the int would
                    // remove by index.
                    pendingPages.remove(Integer.valueOf(i));
                }
            }
        }
    }

    /**
     * A markup annotation gets an indicator when it is valid, lacks flag 1, is not of type 0 or 2
     * and is not excluded by AnnotUtils. The AnnotManager then decides, or, without one, the
     * contents must be non-empty and the markup not read-only. A collected tool manager or any
     * exception gives false.
     */
    public final boolean isIndicatorNeeded(Annot annot) {
        ToolManager toolManager = toolManagerRef.get();
        if (toolManager == null) {
            return false;
        }
        try {
            int annotType = annot.getType();
            boolean showIndicator = annot.isValid()
                    && annot.isMarkup()
                    && !annot.getFlag(1)
                    && annotType != 2
                    && annotType != 0
                    && !AnnotUtils.isExcluded(annot);
            if (showIndicator) {
                if (toolManager.getAnnotManager() != null) {
                    return toolManager.getAnnotManager()
                            .shouldShowIndicator(annot);
                } else {
                    Markup markup = new Markup(annot);
                    String markupText = markup.getContents();
                    boolean hasText = markupText != null && !markupText.equals("");
                    return hasText && !FileUtils.isReadOnly(markup);
                }
            }
        } catch (Exception e) {
            // ignore all exceptions, no indicator is shown
        }
        return false;
    }

    /**
     * One indicator: a color from the annotation and a position in the view's scroll coordinates,
     * as computed by addIndicatorPoint.
     */
    public final class IndicatorPoint {
        public int color;
        public float xPos;
        public float yPos;

        public IndicatorPoint(int color, float xPos, float yPos) {
            this.color = color;
            this.xPos = xPos;
            this.yPos = yPos;
        }
    }
}
