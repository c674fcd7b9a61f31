// Stand-in for the PDF engine's native view control (outside SDK): page layout, scroll/zoom model and tile rendering with Apache PDFBox.
package com.soldebex.pdf;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * One laid-out document view. Pages stand in a vertical stack (continuous modes) or one at a time
 * (single modes), each scaled by the reference zoom of the page view mode times the user zoom,
 * separated by the page spacing. Canvas coordinates are pixels of that stack; the screen is the
 * canvas shifted by the scroll position. Page coordinates are PDF points, y up.
 */
public class ViewEngine {
    static final Map<Long, ViewEngine> VIEWS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public static final int FIT_PAGE = 0, FIT_WIDTH = 1, FIT_HEIGHT = 2, ZOOM = 3;

    public final long handle;
    public final Object callback;
    public final Object view;
    public final ReentrantReadWriteLock docLock = new ReentrantReadWriteLock();
    PDFDoc doc;
    PDFRenderer renderer;
    int viewW, viewH;
    double hPos, vPos;
    double zoom = 1.0;
    double refZoom = 1.0;
    int viewMode = FIT_WIDTH;
    int refViewMode = FIT_WIDTH;
    int presentationMode = 2;
    int pageBox = 1;
    int colorPostProcessMode;
    int spacing = 10;
    int currentPage = 1;
    int rotation;
    int sequence;
    boolean rendering;
    int layoutGeneration;
    String renderedKey;
    int backgroundArgb = 0xFFDDDDDD;
    final List<double[]> sizes = new ArrayList<>();

    public ViewEngine(Object view, Object callback) {
        this.view = view;
        this.callback = callback;
        handle = NEXT.getAndIncrement();
        VIEWS.put(handle, this);
    }

    public static ViewEngine of(long handle) {
        return VIEWS.get(handle);
    }

    public void destroy() {
        VIEWS.remove(handle);
        doc = null;
    }

    // ---- document ----

    public void setDoc(long docHandle) {
        doc = PDFDoc.fromHandle(docHandle);
        PDDocument d = doc == null ? null : doc.getDocument();
        renderer = d == null ? null : new PDFRenderer(d);
        currentPage = 1;
        hPos = vPos = 0;
        updateLayout();
    }

    public void closeDoc() {
        doc = null;
        renderer = null;
        sizes.clear();
    }

    public int getPageCount() {
        return sizes.size();
    }

    /** Reads the page sizes (rotated as shown) and refits the zoom to the view mode. */
    public void updateLayout() {
        layoutGeneration++;
        sizes.clear();
        PDDocument d = doc == null ? null : doc.getDocument();
        if (d != null) {
            for (PDPage p : d.getPages()) {
                PDRectangle box = pageBox == 0 ? p.getMediaBox() : p.getCropBox();
                int rot = ((p.getRotation() + rotation * 90) % 360 + 360) % 360;
                boolean turned = rot == 90 || rot == 270;
                sizes.add(new double[]{turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight()});
            }
        }
        fit();
        clampScroll();
    }

    private void fit() {
        double maxW = 1, maxH = 1;
        for (double[] s : sizes) {
            maxW = Math.max(maxW, s[0]);
            maxH = Math.max(maxH, s[1]);
        }
        int mode = viewMode == ZOOM ? refViewMode : viewMode;
        double w = Math.max(1, viewW - 2 * spacing), h = Math.max(1, viewH - 2 * spacing);
        double fitW = w / maxW, fitH = h / maxH;
        double ref = mode == FIT_PAGE ? Math.min(fitW, fitH) : mode == FIT_HEIGHT ? fitH : fitW;
        if (viewW <= 0 || viewH <= 0) {
            ref = 1.0;
        }
        if (viewMode != ZOOM) {
            zoom = ref;
        }
        refZoom = ref;
    }

    public boolean isContinuous() {
        return presentationMode == 2 || presentationMode == 4 || presentationMode == 6 || presentationMode >= 7;
    }

    /**
     * Opens the result of a universal conversion and tells the view as the engine does for a
     * download: OPENED with the document, a PAGE event per page, then FINISHED (or FAILED).
     */
    public void openConversion(long conversion) {
        DocumentConversion c = DocumentConversion.get(conversion);
        Class<?>[] types = {int.class, long.class, int.class, int.class, String.class, view.getClass()};
        if (c == null || c.doc == null) {
            call("PartDownloadedProcCallback", types, 5, 0L, 0, 0, c == null ? "" : c.error, view);
            return;
        }
        setDoc(c.doc.handle);
        call("PartDownloadedProcCallback", types, 6, c.doc.handle, 0, 0, "", view);
        for (int page = 1; page <= getPageCount(); page++) {
            call("PartDownloadedProcCallback", types, 0, c.doc.handle, page, getPageCount(), "", view);
        }
        call("PartDownloadedProcCallback", types, 4, c.doc.handle, 0, 0, "", view);
    }

    // ---- layout ----

    /** Canvas rectangle {left, top, right, bottom} of a page. */
    public double[] pageRect(int page) {
        double top = spacing;
        int first = isContinuous() ? 1 : currentPage;
        for (int i = first; i < page; i++) {
            top += sizes.get(i - 1)[1] * zoom + spacing;
        }
        double[] s = sizes.get(page - 1);
        double w = s[0] * zoom, h = s[1] * zoom;
        double left = Math.max(spacing, (getCanvasWidth() - w) / 2);
        return new double[]{left, top, left + w, top + h};
    }

    private int lastLaidOutPage() {
        return isContinuous() ? sizes.size() : Math.min(currentPage, sizes.size());
    }

    public double getCanvasWidth() {
        double w = 0;
        for (double[] s : sizes) {
            w = Math.max(w, s[0] * zoom);
        }
        return Math.max(viewW, w + 2 * spacing);
    }

    public double getCanvasHeight() {
        if (sizes.isEmpty()) {
            return viewH;
        }
        double h = pageRect(lastLaidOutPage())[3] + spacing;
        return Math.max(viewH, h);
    }

    public void onSize(int w, int h) {
        viewW = w;
        viewH = h;
        fit();
        clampScroll();
    }

    public void clampScroll() {
        hPos = Math.max(0, Math.min(hPos, getCanvasWidth() - viewW));
        vPos = Math.max(0, Math.min(vPos, getCanvasHeight() - viewH));
        if (isContinuous() && !sizes.isEmpty()) {
            currentPage = pageAtCanvasY(vPos + viewH / 2.0);
        }
    }

    public void onScroll(int dx, int dy) {
        hPos += dx;
        vPos += dy;
        clampScroll();
    }

    public void scrollTo(double x, double y) {
        hPos = x;
        vPos = y;
        clampScroll();
    }

    private int pageAtCanvasY(double y) {
        int best = isContinuous() ? 1 : currentPage;
        for (int p = best; p <= lastLaidOutPage(); p++) {
            double[] r = pageRect(p);
            if (y >= r[1] - spacing) {
                best = p;
            }
        }
        return best;
    }

    public int[] getVisiblePages() {
        List<Integer> list = new ArrayList<>();
        for (int p = isContinuous() ? 1 : currentPage; p >= 1 && p <= lastLaidOutPage(); p++) {
            double[] r = pageRect(p);
            if (r[3] > vPos && r[1] < vPos + viewH && r[2] > hPos && r[0] < hPos + viewW) {
                list.add(p);
            }
        }
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    /** Groups of {page, left, top, right, bottom} for the pages meeting a canvas rectangle. */
    public double[] getPageRects(double x1, double y1, double x2, double y2) {
        List<double[]> list = new ArrayList<>();
        for (int p = isContinuous() ? 1 : currentPage; p >= 1 && p <= lastLaidOutPage(); p++) {
            double[] r = pageRect(p);
            if (r[3] > y1 && r[1] < y2 && r[2] > x1 && r[0] < x2) {
                list.add(new double[]{p, r[0], r[1], r[2], r[3]});
            }
        }
        double[] out = new double[list.size() * 5];
        for (int i = 0; i < list.size(); i++) {
            System.arraycopy(list.get(i), 0, out, i * 5, 5);
        }
        return out;
    }

    public double[] getPageRectsOnCanvas() {
        return getPageRects(0, 0, getCanvasWidth(), getCanvasHeight());
    }

    public int getCurCanvasId() {
        return isContinuous() ? 0 : currentPage;
    }

    public int getCurrentPage() {
        return sizes.isEmpty() ? 0 : currentPage;
    }

    public boolean setCurrentPage(int page) {
        if (page < 1 || page > sizes.size()) {
            return false;
        }
        currentPage = page;
        if (isContinuous()) {
            vPos = pageRect(page)[1] - spacing;
        } else {
            vPos = 0;
        }
        clampScroll();
        currentPage = page;
        return true;
    }

    public boolean setZoom(double newZoom, double cx, double cy) {
        if (newZoom <= 0 || sizes.isEmpty()) {
            return false;
        }
        double[] canvasPt = {hPos + cx, vPos + cy};
        int page = pageAtCanvasY(canvasPt[1]);
        double[] pagePt = canvasToPage(canvasPt[0], canvasPt[1], page);
        zoom = newZoom;
        viewMode = ZOOM;
        double[] back = pageToCanvas(pagePt[0], pagePt[1], page);
        hPos = back[0] - cx;
        vPos = back[1] - cy;
        clampScroll();
        return true;
    }

    public double getZoom() {
        return zoom;
    }

    public double getRefZoom() {
        return refZoom;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        fit();
        clampScroll();
    }

    // ---- conversions ----

    public double[] pageToCanvas(double x, double y, int page) {
        if (page < 1 || page > sizes.size()) {
            return new double[]{x, y};
        }
        double[] r = pageRect(page);
        PDRectangle box = box(page);
        return new double[]{r[0] + (x - box.getLowerLeftX()) * zoom, r[1] + (box.getUpperRightY() - y) * zoom};
    }

    public double[] canvasToPage(double x, double y, int page) {
        if (page < 1 || page > sizes.size()) {
            return new double[]{x, y};
        }
        double[] r = pageRect(page);
        PDRectangle box = box(page);
        return new double[]{box.getLowerLeftX() + (x - r[0]) / zoom, box.getUpperRightY() - (y - r[1]) / zoom};
    }

    private PDRectangle box(int page) {
        PDPage p = doc.getDocument().getPage(page - 1);
        return pageBox == 0 ? p.getMediaBox() : p.getCropBox();
    }

    public int pageAtScreen(double x, double y) {
        double cx = x + hPos, cy = y + vPos;
        for (int p = isContinuous() ? 1 : currentPage; p >= 1 && p <= lastLaidOutPage(); p++) {
            double[] r = pageRect(p);
            if (cx >= r[0] && cx <= r[2] && cy >= r[1] && cy <= r[3]) {
                return p;
            }
        }
        return -1;
    }

    public double getHScrollPos() {
        return hPos;
    }

    public double getVScrollPos() {
        return vPos;
    }

    public int getRotation() {
        return rotation;
    }

    public void rotate(int quarterTurns) {
        rotation = ((rotation + quarterTurns) % 4 + 4) % 4;
        updateLayout();
    }

    // ---- rendering ----

    /**
     * Renders the visible part of each visible page as one tile and hands it to the view's
     * RenderCallback: RenderBegin, DeluxeCreateTileProc per page, RenderEnd.
     */
    public void requestRender() {
        // Unlike the engine, which renders on background threads, this stub renders synchronously,
        // so every RenderCallback call for a request has run on the caller's thread before this
        // method returns.
        if (renderer == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        // Like the engine, only what is not yet rendered is rendered: the same view of the same
        // layout again is a no-op.
        String key = zoom + ":" + hPos + ":" + vPos + ":" + viewW + "x" + viewH + ":" + layoutGeneration;
        if (key.equals(renderedKey)) {
            return;
        }
        renderedKey = key;
        rendering = true;
        int seq = ++sequence;
        try {
            call("RenderBegin", new Class<?>[]{view.getClass(), boolean.class}, view, true);
            for (int page : getVisiblePages()) {
                double[] r = pageRect(page);
                int left = (int) Math.max(0, Math.floor(hPos - r[0]));
                int top = (int) Math.max(0, Math.floor(vPos - r[1]));
                int right = (int) Math.min(Math.ceil(r[2] - r[0]), Math.ceil(hPos + viewW - r[0]));
                int bottom = (int) Math.min(Math.ceil(r[3] - r[1]), Math.ceil(vPos + viewH - r[1]));
                int w = right - left, h = bottom - top;
                if (w <= 0 || h <= 0) {
                    continue;
                }
                int[] argb = renderTile(page, left, top, w, h);
                call("DeluxeCreateTileProc", new Class<?>[]{view.getClass(), int[].class, int.class, int.class, int.class,
                                int.class, long.class, long.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class},
                        view, argb, w, h, w * 4, page, (long) left, (long) top, page, left, top, getCurCanvasId(), 0, 0, seq);
            }
            call("RenderEnd", new Class<?>[]{boolean.class}, true);
        } finally {
            rendering = false;
        }
    }

    public int[] renderTile(int page, int left, int top, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(java.awt.Color.WHITE);
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(-left, -top);
            docLock.readLock().lock();
            try {
                renderer.renderPageToGraphics(page - 1, g, (float) zoom);
            } finally {
                docLock.readLock().unlock();
            }
        } catch (Exception e) {
            // a page that fails to render stays blank
        } finally {
            g.dispose();
        }
        return image.getRGB(0, 0, w, h, null, 0, w);
    }

    private void call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = findMethod(callback.getClass(), name, types);
            m.setAccessible(true);
            m.invoke(callback, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("RenderCallback." + name, e);
        }
    }

    private static Method findMethod(Class<?> c, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == types.length) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
