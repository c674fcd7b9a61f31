// Stand-in for the PDF SDK's tool manager (outside SDK UI library): holds the current tool of a PDFViewCtrl.
package com.soldebex.pdf.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;

import app.annotation.RedactionManager;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.TileBitmap;

import java.util.UUID;

/**
 * Keeps one PDFViewCtrl and a current Tool, which starts as PAN with no bundle, and registers
 * itself with the view on construction. createTool picks a subclass by mode: the advanced shape
 * class for polygon, polyline and both measure modes, freehand for both ink modes, and separate
 * classes for cloud, eraser and rubber stamp, with a plain Tool otherwise. setTool only stores the
 * tool. Every view callback here does nothing and returns false where it returns a value.
 * getAnnotStyleProperties gives a new empty Bundle on each call.
 */
public class ToolManager implements PDFViewCtrl.AnnotPainterListener {
    public enum ToolMode {
        PAN, INK_CREATE, SMART_PEN_INK, POLYGON_CREATE, POLYLINE_CREATE, CLOUD_CREATE,
        AREA_MEASURE_CREATE, PERIMETER_MEASURE_CREATE, RUBBER_STAMPER, INK_ERASER;

        public int getValue() {
            return ordinal() + 1;
        }
    }

    /** Says whether an annotation gets an off-screen indicator. */
    public interface AnnotManager {
        boolean shouldShowIndicator(Annot annot);
    }

    private final PDFViewCtrl pdfViewCtrl;
    private Tool tool;
    private final UndoRedoManager undoRedoManager = new UndoRedoManager();
    public AnnotManager annotManager;
    public RedactionManager redactionManager;
    public boolean showUndoRedo = true;
    public boolean showSavedSignature = true;
    public int theme;

    /** Registers itself with the view, which hands it gestures and drawing. */
    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.tool = new Tool(this, ToolMode.PAN, null);
        pdfViewCtrl.setToolManager(this);
    }

    /** The tool mode a variant mode starts from (the smart pen draws ink). */
    public static ToolMode getDefaultToolMode(ToolMode mode) {
        return mode == ToolMode.SMART_PEN_INK ? ToolMode.INK_CREATE : mode;
    }

    public Tool createTool(ToolMode mode, Tool previous) {
        return createTool(mode, previous, null);
    }

    public Tool createTool(ToolMode mode, Tool previous, Bundle bundle) {
        switch (mode) {
            case POLYGON_CREATE:
            case POLYLINE_CREATE:
            case AREA_MEASURE_CREATE:
            case PERIMETER_MEASURE_CREATE:
                return new AdvancedShapeCreate(this, mode, bundle);
            case CLOUD_CREATE:
                return new CloudCreate(this, mode, bundle);
            case INK_CREATE:
            case SMART_PEN_INK:
                return new FreehandCreate(this, mode, bundle);
            case INK_ERASER:
                return new Eraser(this, mode, bundle);
            case RUBBER_STAMPER:
                return new RubberStampCreate(this, mode, bundle);
            default:
                return new Tool(this, mode, bundle);
        }
    }

    public void setTool(Tool tool) {
        this.tool = tool;
    }

    public Tool getTool() {
        return tool;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    public RedactionManager getRedactionManager() {
        return redactionManager;
    }

    public UndoRedoManager getUndoRedoManger() {
        return undoRedoManager;
    }

    public boolean isShowUndoRedo() {
        return showUndoRedo;
    }

    public boolean isShowSavedSignature() {
        return showSavedSignature;
    }

    public AnnotManager getAnnotManager() {
        return annotManager;
    }

    /** Style properties the style dialogs may offer; none are limited here. */
    public Bundle getAnnotStyleProperties() {
        return new Bundle();
    }

    public int getTheme() {
        return theme;
    }

    public String generateKey() {
        return UUID.randomUUID().toString();
    }

    // The pan tool handles no gesture itself: the view scrolls and zooms.
    @Override public void onControlReady() { }
    @Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
    @Override public void onDraw(Canvas canvas, Matrix tfm) { }
    @Override public void onClose() { }
    @Override public void onAnnotPainterUpdated(int w, long h, TileBitmap painter) { }
    @Override public void onPageTurning(int old, int page) { }
    @Override public boolean onDown(MotionEvent e) { return false; }
    @Override public boolean onScale(float scale, float v) { return false; }
    @Override public boolean onScaleBegin(float scaleFactor, float px) { return false; }
    @Override public boolean onFlingStop() { return false; }
    @Override public boolean onShowPress(MotionEvent e) { return false; }
    @Override public boolean onSingleTapUp(MotionEvent e) { return false; }
    @Override public boolean onScaleEnd(float scale, float v) { return false; }
    @Override public boolean onMove(MotionEvent e1, MotionEvent e2, float v, float distanceY) { return false; }
    @Override public boolean onLongPress(MotionEvent e) { return false; }
    @Override public void onPullEdgeEffects(int prevTileIndex, float yOverscroll) { }
    @Override public boolean onDrawEdgeEffects(Canvas canvas, int viewWidthPx, int viewHeightPx) { return false; }
    @Override public void onReleaseEdgeEffects() { }
    @Override public boolean onDoubleTap(MotionEvent e) { return false; }
    @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
    @Override public boolean onPointerDown(MotionEvent e) { return false; }
    @Override public boolean onUp(MotionEvent e, PDFViewCtrl.GestureType fling) { return false; }
    @Override public void onRenderingFinished() { }
    @Override public boolean isCreatingAnnotation() { return false; }
    @Override public void onConfigurationChanged(Configuration newConfig) { }
    @Override public void onDoubleTapEnd(MotionEvent e) { }
    @Override public void onDoubleTapZoomAnimationBegin() { }
    @Override public void onDoubleTapZoomAnimationEnd() { }
    @Override public void onPostSingleTapConfirmed() { }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
    @Override public void onDocumentDownloadEvent(PDFViewCtrl.DownloadEvent downloadEvent, int page, int xrefPosition, int fileNotLinearized, String message) { }
    @Override public void onCustomEvent(Object arg) { }
    @Override public void onSetDoc() { }
    @Override public void onScrollChanged(int l, int t, int oldl, int oldt) { }
    @Override public void onChangePointerIcon(PointerIcon newIcon) { }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return false; }
    @Override public void onDestroy() { }
    @Override public void onLayout(boolean changed, int l, int t, int r, int b) { }
    @Override public void onResume() { }
    @Override public void onPause() { }
}
