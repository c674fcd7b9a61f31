// Stand-in for the PDF engine's native library (outside SDK): a Robolectric shadow that serves PDFViewCtrl's natives.
package com.soldebex.pdf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Serves the natives of PDFViewCtrl in Robolectric by handing them to the engine stand-in
 * (stubs/com/soldebex/pdf/ViewEngine). Natives not listed keep Robolectric's default.
 */
@Implements(PDFViewCtrl.class)
public class ShadowPDFViewCtrl extends ShadowViewGroup {
    @RealObject
    PDFViewCtrl view;

    private static ViewEngine engine(long h) {
        return ViewEngine.of(h);
    }

    @Implementation
    protected long[] PDFViewCtrlCreate(PDFViewCtrl.RenderCallback callback) {
        long h = new ViewEngine(view, callback).handle;
        return new long[]{h, h};
    }

    @Implementation
    protected static void Destroy(long h) {
        engine(h).destroy();
    }

    @Implementation
    protected static void SetDoc(long h, long doc) {
        engine(h).setDoc(doc);
    }

    @Implementation
    protected static void CloseDoc(long h) {
        engine(h).closeDoc();
    }

    @Implementation
    protected static int GetPagesCount(long h) {
        return engine(h).getPageCount();
    }

    @Implementation
    protected static void OnSize(long h, int w, int ht, int adjust, boolean y) {
        engine(h).onSize(w, ht);
    }

    @Implementation
    protected static void OnScroll(long h, int dx, int dy, boolean touch) {
        engine(h).onScroll(dx, dy);
    }

    @Implementation
    protected static double GetCanvasWidth(long h) {
        return engine(h).getCanvasWidth();
    }

    @Implementation
    protected static double GetCanvasHeight(long h) {
        return engine(h).getCanvasHeight();
    }

    @Implementation
    protected static double GetHScrollPos(long h) {
        return engine(h).getHScrollPos();
    }

    @Implementation
    protected static double GetVScrollPos(long h) {
        return engine(h).getVScrollPos();
    }

    @Implementation
    protected static double GetZoom(long h) {
        return engine(h).getZoom();
    }

    @Implementation
    protected static boolean SetZoom(long h, int x, int y, double zoom, boolean lock) {
        return engine(h).setZoom(zoom, x, y);
    }

    @Implementation
    protected static boolean SetZoom(long h, double zoom, boolean lock) {
        return engine(h).setZoom(zoom, engine(h).viewW / 2.0, engine(h).viewH / 2.0);
    }

    @Implementation
    protected static double GetRefZoom(long h, int page) {
        return engine(h).getRefZoom();
    }

    @Implementation
    protected static double GetRefZoomForPage(long h, int mode, int page) {
        return engine(h).getRefZoom();
    }

    @Implementation
    protected static double[] GetPageRects(long h, double x1, double y1, double x2, double y2) {
        return engine(h).getPageRects(x1, y1, x2, y2);
    }

    @Implementation
    protected static double[] GetPageRectsOnCanvas(long h, int canvas) {
        return engine(h).getPageRectsOnCanvas();
    }

    @Implementation
    protected static int[] GetVisiblePages(long h) {
        return engine(h).getVisiblePages();
    }

    @Implementation
    protected static int GetCurCanvasId(long h) {
        return engine(h).getCurCanvasId();
    }

    @Implementation
    protected static long[] GetAllCanvasPixelSizes(long h) {
        return new long[]{engine(h).getCurCanvasId(), (long) engine(h).getCanvasWidth(), (long) engine(h).getCanvasHeight()};
    }

    @Implementation
    protected static int GetCurrentPage(long h) {
        return engine(h).getCurrentPage();
    }

    @Implementation
    protected static boolean SetCurrentPage(long h, int page) {
        return engine(h).setCurrentPage(page);
    }

    @Implementation
    protected static boolean GotoFirstPage(long h) {
        return engine(h).setCurrentPage(1);
    }

    @Implementation
    protected static boolean GotoLastPage(long h) {
        return engine(h).setCurrentPage(engine(h).getPageCount());
    }

    @Implementation
    protected static boolean GotoNextPage(long h) {
        return engine(h).setCurrentPage(engine(h).getCurrentPage() + 1);
    }

    @Implementation
    protected static boolean GotoPreviousPage(long h) {
        return engine(h).setCurrentPage(engine(h).getCurrentPage() - 1);
    }

    @Implementation
    protected static double[] ConvPagePtToScreenPt(long h, double x, double y, int page) {
        double[] c = engine(h).pageToCanvas(x, y, page);
        return new double[]{c[0] - engine(h).hPos, c[1] - engine(h).vPos};
    }

    @Implementation
    protected static double[] ConvPagePtToCanvasPt(long h, double x, double y, int page) {
        return engine(h).pageToCanvas(x, y, page);
    }

    @Implementation
    protected static double[] ConvScreenPtToPagePt(long h, double x, double y, int page) {
        int p = page > 0 ? page : engine(h).pageAtScreen(x, y);
        return engine(h).canvasToPage(x + engine(h).hPos, y + engine(h).vPos, p > 0 ? p : engine(h).getCurrentPage());
    }

    @Implementation
    protected static double[] ConvScreenPtToCanvasPt(long h, double x, double y) {
        return new double[]{x + engine(h).hPos, y + engine(h).vPos};
    }

    @Implementation
    protected static double[] ConvCanvasPtToScreenPt(long h, double x, double y) {
        return new double[]{x - engine(h).hPos, y - engine(h).vPos};
    }

    @Implementation
    protected static int GetPageNumberFromScreenPt(long h, double x, double y) {
        return engine(h).pageAtScreen(x, y);
    }

    @Implementation
    protected static int GetPageViewMode(long h) {
        return engine(h).viewMode;
    }

    @Implementation
    protected static void SetPageViewMode(long h, int mode) {
        engine(h).setViewMode(mode);
    }

    @Implementation
    protected static int GetPageRefViewMode(long h) {
        return engine(h).refViewMode;
    }

    @Implementation
    protected static void SetPageRefViewMode(long h, int mode) {
        engine(h).refViewMode = mode;
    }

    @Implementation
    protected static int GetPagePresentationMode(long h) {
        return engine(h).presentationMode;
    }

    @Implementation
    protected static void SetPagePresentationMode(long h, int mode) {
        engine(h).presentationMode = mode;
        engine(h).updateLayout();
    }

    @Implementation
    protected static int GetColorPostProcessMode(long h) {
        return engine(h).colorPostProcessMode;
    }

    @Implementation
    protected static void SetColorPostProcessMode(long h, int mode) {
        engine(h).colorPostProcessMode = mode;
    }

    @Implementation
    protected static int GetPageBox(long h) {
        return engine(h).pageBox;
    }

    @Implementation
    protected static int GetRotation(long h) {
        return engine(h).getRotation();
    }

    @Implementation
    protected static void RotateClockwise(long h) {
        engine(h).rotate(1);
    }

    @Implementation
    protected static void RotateCounterClockwise(long h) {
        engine(h).rotate(-1);
    }

    @Implementation
    protected static int[] GetPageSpacing(long h) {
        int s = engine(h).spacing;
        return new int[]{s, s, s, s};
    }

    @Implementation
    protected static void SetPageSpacing(long h, int x, int y, int wx, int wy) {
        engine(h).spacing = y;
    }

    @Implementation
    protected static int GetTilingRegionWidth(long h) {
        return (int) engine(h).getCanvasWidth();
    }

    @Implementation
    protected static int GetTilingRegionHeight(long h) {
        return (int) engine(h).getCanvasHeight();
    }

    @Implementation
    protected static void RequestRender(long h) {
        engine(h).requestRender();
    }

    /**
     * Rendering in this stub runs inside RequestRender on the calling thread, so this reports
     * unfinished only while that call is running and ignores its argument, whereas the engine
     * renders on background threads and may still be working after RequestRender returns.
     */
    @Implementation
    protected static boolean IsFinishedRendering(long h, boolean rendering) {
        return !engine(h).rendering;
    }

    @Implementation
    protected static void UpdatePageLayout(long h) {
        engine(h).updateLayout();
    }

    @Implementation
    protected static void Update(long h, boolean borderChange) {
        engine(h).updateLayout();
    }

    @Implementation
    protected static void DocLock(long h, boolean exclusive) {
        engine(h).docLock.writeLock().lock();
    }

    @Implementation
    protected static void DocUnlock(long h) {
        engine(h).docLock.writeLock().unlock();
    }

    @Implementation
    protected static void DocLockRead(long h) {
        engine(h).docLock.readLock().lock();
    }

    @Implementation
    protected static void DocUnlockRead(long h) {
        engine(h).docLock.readLock().unlock();
    }

    /**
     * The ms wait is ignored here: tryLock() without a timeout fails at once when the lock is
     * held, whereas the engine waits up to ms milliseconds for the lock; DocTryLockRead below
     * drops its wait the same way.
     */
    @Implementation
    protected static boolean DocTryLock(long h, int ms) {
        return engine(h).docLock.writeLock().tryLock();
    }

    @Implementation
    protected static boolean DocTryLockRead(long h, int ms) {
        return engine(h).docLock.readLock().tryLock();
    }

    @Implementation
    protected static void OpenUniversalDocumentNoDoc(long h, long conversion) {
        engine(h).openConversion(conversion);
    }

    @Implementation
    protected static boolean DownloaderIsCorrectDoc(long h, long doc) {
        return engine(h).doc != null && engine(h).doc.handle == doc;
    }
}
