// Stand-in for the PDF SDK's cloud tool (outside SDK UI library): its point arithmetic and arc helpers.
package com.soldebex.pdf.tools;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.ArrayList;

public class CloudCreate extends Tool {
    public CloudCreate(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    /** The points with the first repeated at the end, unless it already is. */
    public static ArrayList<PointF> getClosedPoly(ArrayList<PointF> points) {
        ArrayList<PointF> closed = new ArrayList<>(points);
        if (!closed.isEmpty() && !closed.get(0).equals(closed.get(closed.size() - 1))) {
            closed.add(closed.get(0));
        }
        return closed;
    }

    /** True when the closed polygon runs clockwise in screen coordinates (y down). */
    public static boolean IsPolyWrapClockwise(ArrayList<PointF> closed) {
        double area = 0;
        for (int i = 0; i < closed.size() - 1; i++) {
            area += cross(closed.get(i), closed.get(i + 1));
        }
        return area > 0;
    }

    public static PointF add(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    public static PointF subtract(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    public static PointF multiply(PointF a, double factor) {
        return new PointF((float) (a.x * factor), (float) (a.y * factor));
    }

    public static PointF divide(PointF a, double divisor) {
        return new PointF((float) (a.x / divisor), (float) (a.y / divisor));
    }

    public static double cross(PointF a, PointF b) {
        return (double) a.x * b.y - (double) a.y * b.x;
    }

    /** Radians to degrees in [0, 360). */
    public static double toDegreesMod360(double radians) {
        double degrees = Math.toDegrees(radians) % 360.0;
        return degrees < 0 ? degrees + 360.0 : degrees;
    }

    /**
     * Adds a half-circle arc from the pen to (x, y) to the path and returns the end point; cw picks
     * the side the arc bulges to, flipped for a clockwise polygon.
     */
    public static PointF arcTo(Path path, float penX, float penY, double rx, double ry, double startAngle,
            boolean cw, boolean cwWinding, float x, float y) {
        float cx = (penX + x) / 2f;
        float cy = (penY + y) / 2f;
        float r = (float) Math.hypot(x - cx, y - cy);
        double from = Math.toDegrees(Math.atan2(penY - cy, penX - cx));
        boolean sweepCw = cw != cwWinding;
        path.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), (float) from, sweepCw ? 180f : -180f, false);
        return new PointF(x, y);
    }
}
