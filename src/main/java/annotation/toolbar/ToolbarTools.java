/*
 * Maps a toolbar button type to the ToolManager mode that AnnotationToolbar.onButtonClick starts
 * for it.
 */
package annotation.toolbar;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/** The tool mode each toolbar button starts. */
final class ToolbarTools {
    /**
     * Nine button types get their own creation, measuring, stamping or erasing mode, and every
     * other type falls back to PAN, so clicking such a button leaves the viewer panning. A null
     * type throws NullPointerException from the switch.
     */
    static ToolManager.ToolMode modeOf(ToolbarButtonType type) {
        switch (type) {
            case INK:
                return ToolManager.ToolMode.INK_CREATE;
            case SMART_PEN:
                return ToolManager.ToolMode.SMART_PEN_INK;
            case POLYGON:
                return ToolManager.ToolMode.POLYGON_CREATE;
            case POLYLINE:
                return ToolManager.ToolMode.POLYLINE_CREATE;
            case CLOUD:
                return ToolManager.ToolMode.CLOUD_CREATE;
            case AREA:
                return ToolManager.ToolMode.AREA_MEASURE_CREATE;
            case PERIMETER:
                return ToolManager.ToolMode.PERIMETER_MEASURE_CREATE;
            case STAMP:
                return ToolManager.ToolMode.RUBBER_STAMPER;
            case ERASER:
                return ToolManager.ToolMode.INK_ERASER;
            default:
                return ToolManager.ToolMode.PAN;
        }
    }
}
