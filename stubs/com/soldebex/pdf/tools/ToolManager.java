// Stand-in for the PDF SDK's tool manager (outside SDK UI library): holds the current tool of a PDFViewCtrl.
package com.soldebex.pdf.tools;

import android.os.Bundle;
import android.view.MotionEvent;

import app.annotation.RedactionManager;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.UUID;

public class ToolManager implements PDFViewCtrl.ToolManager {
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

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.tool = new Tool(this, ToolMode.PAN, null);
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

    public void onControlReady() {
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
