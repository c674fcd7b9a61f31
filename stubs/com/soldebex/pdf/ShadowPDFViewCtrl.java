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

    private static ViewEngine e(long h) {
        return ViewEngine.of(h);
    }

    @Implementation
    protected long[] PDFViewCtrlCreate(PDFViewCtrl.RenderCallback callback) {
        long h = new ViewEngine(view, callback).handle;
        return new long[]{h, h};
    }

    @Implementation
    protected static void Destroy(long h) {
        e(h).destroy();
    }

    @Implementation
    protected static void SetDoc(long h, long doc) {
        e(h).setDoc(doc);
    }

    @Implementation
    protected static void CloseDoc(long h) {
        e(h).closeDoc();
    }

    @Implementation
    protected static int GetPagesCount(long h) {
        return e(h).getPageCount();
    }

    @Implementation
    protected static void OnSize(long h, int w, int ht, int adjust, boolean y) {
        e(h).onSize(w, ht);
    }

    @Implementation
    protected static void OnScroll(long h, int dx, int dy, boolean touch) {
        e(h).onScroll(dx, dy);
    }

    @Implementation
    protected static double GetCanvasWidth(long h) {
        return e(h).getCanvasWidth();
    }

    @Implementation
    protected static double GetCanvasHeight(long h) {
        return e(h).getCanvasHeight();
    }

    @Implementation
    protected static double GetHScrollPos(long h) {
        return e(h).getHScrollPos();
    }

    @Implementation
    protected static double GetVScrollPos(long h) {
        return e(h).getVScrollPos();
    }

    @Implementation
    protected static double GetZoom(long h) {
        return e(h).getZoom();
    }

    @Implementation
    protected static boolean SetZoom(long h, int x, int y, double zoom, boolean lock) {
        return e(h).setZoom(zoom, x, y);
    }

    @Implementation
    protected static boolean SetZoom(long h, double zoom, boolean lock) {
        return e(h).setZoom(zoom, e(h).viewW / 2.0, e(h).viewH / 2.0);
    }

    @Implementation
    protected static double GetRefZoom(long h, int page) {
        return e(h).getRefZoom();
    }

    @Implementation
    protected static double GetRefZoomForPage(long h, int mode, int page) {
        return e(h).getRefZoom();
    }

    @Implementation
    protected static double[] GetPageRects(long h, double x1, double y1, double x2, double y2) {
        return e(h).getPageRects(x1, y1, x2, y2);
    }

    @Implementation
    protected static double[] GetPageRectsOnCanvas(long h, int canvas) {
        return e(h).getPageRectsOnCanvas();
    }

    @Implementation
    protected static int[] GetVisiblePages(long h) {
        return e(h).getVisiblePages();
    }

    @Implementation
    protected static int GetCurCanvasId(long h) {
        return e(h).getCurCanvasId();
    }

    @Implementation
    protected static long[] GetAllCanvasPixelSizes(long h) {
        return new long[]{e(h).getCurCanvasId(), (long) e(h).getCanvasWidth(), (long) e(h).getCanvasHeight()};
    }

    @Implementation
    protected static int GetCurrentPage(long h) {
        return e(h).getCurrentPage();
    }

    @Implementation
    protected static boolean SetCurrentPage(long h, int page) {
        return e(h).setCurrentPage(page);
    }

    @Implementation
    protected static boolean GotoFirstPage(long h) {
        return e(h).setCurrentPage(1);
    }

    @Implementation
    protected static boolean GotoLastPage(long h) {
        return e(h).setCurrentPage(e(h).getPageCount());
    }

    @Implementation
    protected static boolean GotoNextPage(long h) {
        return e(h).setCurrentPage(e(h).getCurrentPage() + 1);
    }

    @Implementation
    protected static boolean GotoPreviousPage(long h) {
        return e(h).setCurrentPage(e(h).getCurrentPage() - 1);
    }

    @Implementation
    protected static double[] ConvPagePtToScreenPt(long h, double x, double y, int page) {
        double[] c = e(h).pageToCanvas(x, y, page);
        return new double[]{c[0] - e(h).hPos, c[1] - e(h).vPos};
    }

    @Implementation
    protected static double[] ConvPagePtToCanvasPt(long h, double x, double y, int page) {
        return e(h).pageToCanvas(x, y, page);
    }

    @Implementation
    protected static double[] ConvScreenPtToPagePt(long h, double x, double y, int page) {
        int p = page > 0 ? page : e(h).pageAtScreen(x, y);
        return e(h).canvasToPage(x + e(h).hPos, y + e(h).vPos, p > 0 ? p : e(h).getCurrentPage());
    }

    @Implementation
    protected static double[] ConvScreenPtToCanvasPt(long h, double x, double y) {
        return new double[]{x + e(h).hPos, y + e(h).vPos};
    }

    @Implementation
    protected static double[] ConvCanvasPtToScreenPt(long h, double x, double y) {
        return new double[]{x - e(h).hPos, y - e(h).vPos};
    }

    @Implementation
    protected static int GetPageNumberFromScreenPt(long h, double x, double y) {
        return e(h).pageAtScreen(x, y);
    }

    @Implementation
    protected static int GetPageViewMode(long h) {
        return e(h).viewMode;
    }

    @Implementation
    protected static void SetPageViewMode(long h, int mode) {
        e(h).setViewMode(mode);
    }

    @Implementation
    protected static int GetPageRefViewMode(long h) {
        return e(h).refViewMode;
    }

    @Implementation
    protected static void SetPageRefViewMode(long h, int mode) {
        e(h).refViewMode = mode;
    }

    @Implementation
    protected static int GetPagePresentationMode(long h) {
        return e(h).presentationMode;
    }

    @Implementation
    protected static void SetPagePresentationMode(long h, int mode) {
        e(h).presentationMode = mode;
        e(h).updateLayout();
    }

    @Implementation
    protected static int GetColorPostProcessMode(long h) {
        return e(h).colorPostProcessMode;
    }

    @Implementation
    protected static void SetColorPostProcessMode(long h, int mode) {
        e(h).colorPostProcessMode = mode;
    }

    @Implementation
    protected static int GetPageBox(long h) {
        return e(h).pageBox;
    }

    @Implementation
    protected static int GetRotation(long h) {
        return e(h).getRotation();
    }

    @Implementation
    protected static void RotateClockwise(long h) {
        e(h).rotate(1);
    }

    @Implementation
    protected static void RotateCounterClockwise(long h) {
        e(h).rotate(-1);
    }

    @Implementation
    protected static int[] GetPageSpacing(long h) {
        int s = e(h).spacing;
        return new int[]{s, s, s, s};
    }

    @Implementation
    protected static void SetPageSpacing(long h, int x, int y, int wx, int wy) {
        e(h).spacing = y;
    }

    @Implementation
    protected static int GetTilingRegionWidth(long h) {
        return (int) e(h).getCanvasWidth();
    }

    @Implementation
    protected static int GetTilingRegionHeight(long h) {
        return (int) e(h).getCanvasHeight();
    }

    @Implementation
    protected static void RequestRender(long h) {
        e(h).requestRender();
    }

    @Implementation
    protected static boolean IsFinishedRendering(long h, boolean rendering) {
        return !e(h).rendering;
    }

    @Implementation
    protected static void UpdatePageLayout(long h) {
        e(h).updateLayout();
    }

    @Implementation
    protected static void Update(long h, boolean borderChange) {
        e(h).updateLayout();
    }

    @Implementation
    protected static void DocLock(long h, boolean exclusive) {
        e(h).docLock.writeLock().lock();
    }

    @Implementation
    protected static void DocUnlock(long h) {
        e(h).docLock.writeLock().unlock();
    }

    @Implementation
    protected static void DocLockRead(long h) {
        e(h).docLock.readLock().lock();
    }

    @Implementation
    protected static void DocUnlockRead(long h) {
        e(h).docLock.readLock().unlock();
    }

    @Implementation
    protected static boolean DocTryLock(long h, int ms) {
        return e(h).docLock.writeLock().tryLock();
    }

    @Implementation
    protected static boolean DocTryLockRead(long h, int ms) {
        return e(h).docLock.readLock().tryLock();
    }

    @Implementation
    protected static void OpenUniversalDocumentNoDoc(long h, long conversion) {
        e(h).openConversion(conversion);
    }

    @Implementation
    protected static boolean DownloaderIsCorrectDoc(long h, long doc) {
        return e(h).doc != null && e(h).doc.handle == doc;
    }
}
