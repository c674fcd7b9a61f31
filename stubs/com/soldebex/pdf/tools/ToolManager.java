// Stand-in for the PDF SDK's tool manager (outside SDK UI library): takes the gestures and events of a PDFViewCtrl.
package com.soldebex.pdf.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.TileBitmap;

public class ToolManager implements PDFViewCtrl.AnnotPainterListener {
    private final PDFViewCtrl pdfViewCtrl;

    /** Registers itself with the view, which hands it gestures and drawing. */
    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        pdfViewCtrl.setToolManager(this);
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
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
