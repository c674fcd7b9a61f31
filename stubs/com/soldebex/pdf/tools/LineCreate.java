// Stand-in for the PDF SDK's line tool (outside SDK UI library): the corner points of a line ending.
package com.soldebex.pdf.tools;

import android.graphics.PointF;
import android.os.Bundle;

import app.saf.LineEndStyle;

public class LineCreate extends Tool {
    public LineCreate(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    /**
     * Sets the two corners of the ending at tip, on both sides of the line from the other end:
     * start/end for the arrow wings, and the second pair across the tip for square ends.
     */
    public static void calculateLineEndingStyle(LineEndStyle style, PointF from, PointF tip, PointF start, PointF end,
            PointF start2, PointF end2, float lineWidth, double scale) {
        double dx = tip.x - from.x;
        double dy = tip.y - from.y;
        double length = Math.max(Math.hypot(dx, dy), 1.0 / 72);
        double size = Math.min(length * 0.7, (lineWidth * 5 + 2) * scale);
        double ux = dx / length;
        double uy = dy / length;
        double back = size * Math.cos(Math.PI / 6);
        double side = size * Math.sin(Math.PI / 6);
        start.set((float) (tip.x - ux * back - uy * side), (float) (tip.y - uy * back + ux * side));
        end.set((float) (tip.x - ux * back + uy * side), (float) (tip.y - uy * back - ux * side));
        start2.set((float) (tip.x - uy * size / 2), (float) (tip.y + ux * size / 2));
        end2.set((float) (tip.x + uy * size / 2), (float) (tip.y - ux * size / 2));
    }
}
