/*
 * Draws the in-progress outlines of annotation tools on an Android Canvas: clouds, polygons,
 * polylines, lines with decorated ends, ovals, rectangles, labels, dials, crosshairs and the edit
 * border. Callers pass reusable Path, Paint, PointF and RectF objects, which these methods reset,
 * overwrite or restyle, so those objects are scratch state. Line endings are built in two steps:
 * LineCreate.calculateLineEndingStyle, then appendLineEnding, which may also move the line's end
 * point.
 */
package app.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.CloudCreate;
import com.soldebex.pdf.tools.LineCreate;
import com.soldebex.pdf.tools.R;

import app.drawable.AnnotDrawable;
import app.saf.LineEndStyle;

import java.util.ArrayList;

public final class ShapeDrawer {

    /**
     * Builds a cloud outline in alloc, a chain of arcs (bumps) along each polygon edge, and draws
     * it. Bump size grows with the view zoom and scale.
     */
    public static void drawCloud(PDFViewCtrl pdfViewCtrl, int pageNum, Canvas canvas, ArrayList<PointF> cloudPts, Path alloc, Paint strokePaint, int strokePaintColor, Paint fillPaint, int fillPaintColor, double scale) {
        ArrayList<PointF> closedPoly = CloudCreate.getClosedPoly(cloudPts);
        int closedPolySize = closedPoly.size();
        // Fewer than three points cannot form an outline, so the method returns before alloc is
        // reset.
        if (closedPolySize < 3) {
            return;
        }
        // A scale below 0.1 is replaced by 2.0. For example, zoom 1.5 with scale 1 gives a maximum
        // bump size of 1.5 × 1 × 8 = 12, and scale 0.05 gives 24.
        double effectiveScale = scale < 0.1d ? 2.0d : scale;
        double zoomedScale = pdfViewCtrl.getZoom() * effectiveScale;
        boolean cwWinding = CloudCreate.IsPolyWrapClockwise(closedPoly);
        double polyDirectionMultiplier = cwWinding ? -1.0d : 1.0d;
        double maxAllowedBumpRadius = zoomedScale * 8.0d;
        PointF first = closedPoly.get(0);
        // The list is read as a ring whose last point repeats the first: the edge before index 0
        // comes from the point at size - 2, and the loop walks size - 1 edges.
        PointF prevDiff = CloudCreate.subtract(closedPoly.get(0), closedPoly.get(closedPolySize - 2));
        alloc.reset();
        // These hold the previous edge's bump length and the first edge's bump length, so corner
        // bumps and the closing arc can average neighbouring sizes. Both start at the maximum.
        double minAllowedPrevBumpRadius = maxAllowedBumpRadius;
        double startBumpRadius = minAllowedPrevBumpRadius;
        double startAngleDegrees = 0.0d;
        int i = 0;
        boolean isFirstPoint = true;
        float penX = 0.0f;
        float penY = 0.0f;
        boolean cwArc = true;
        while (i < closedPolySize - 1) {
            PointF current = closedPoly.get(i);
            i++;
            PointF nextDiff = CloudCreate.subtract(closedPoly.get(i), current);
            double length = nextDiff.length();
            // segments of (almost) zero length get no bumps
            if (!(length <= 1.220703125E-4d)) {
                PointF unitVec = CloudCreate.divide(nextDiff, length);
                // Each edge is split into equal bumps no longer than the maximum, with at least
                // one bump. Length 50 with maximum 12 gives floor(4.17) = 4 bumps of 12.5 (radius
                // 6.25); length 5 gives one bump of 5.
                int numberOfBumps = (int) Math.max(Math.floor(length / maxAllowedBumpRadius), 1.0d);
                double bumpLength = length / numberOfBumps;
                double angleDegrees = Math.atan2(unitVec.y, unitVec.x);
                double currentRadius = bumpLength * 0.5d;
                // tailPos starts half a bump before the vertex. After each advance by bumpLength,
                // the bump ends land at 1, 3, 5... half-bumps past the vertex, and the last one
                // falls half a bump short of the next vertex.
                PointF tailPos = CloudCreate.subtract(current, CloudCreate.multiply(unitVec, currentRadius));
                double cross = CloudCreate.cross(prevDiff, nextDiff);
                int k;
                // On the first usable edge, the path starts half a bump past the vertex and the
                // corner bump there is skipped (k starts at 1). Its arc direction is kept in
                // cwArc, and first moves to this start so the closing arc ends there.
                if (isFirstPoint) {
                    cwArc = cross * polyDirectionMultiplier < 0.0d;
                    tailPos = CloudCreate.add(tailPos, CloudCreate.multiply(unitVec, bumpLength));
                    alloc.moveTo(tailPos.x, tailPos.y);
                    penX = tailPos.x;
                    penY = tailPos.y;
                    first = tailPos;
                    startBumpRadius = bumpLength;
                    k = 1;
                    isFirstPoint = false;
                } else {
                    k = 0;
                }
                // Bump k = 0 spans the corner, from the previous edge's last bump end to half a
                // bump past this vertex. Its radius is the mean of the two neighbouring
                // half-bumps, e.g. (12 + 12.5) / 4 = 6.125, and it still uses the previous edge's
                // angle.
                double firstBumpRadius = (minAllowedPrevBumpRadius + bumpLength) * 0.25d;
                for (; k < numberOfBumps; k++) {
                    if (k == 1) {
                        startAngleDegrees = CloudCreate.toDegreesMod360(angleDegrees);
                        firstBumpRadius = currentRadius;
                    }
                    tailPos = CloudCreate.add(tailPos, CloudCreate.multiply(unitVec, bumpLength));
                    // Only the corner bump can flip direction, chosen by the sign of the turn
                    // between prevDiff and nextDiff relative to the winding; bumps along the edge
                    // pass false.
                    boolean cwArcToNext = k == 0 && cross * polyDirectionMultiplier < 0.0d;
                    // arcTo appends the bump to alloc and returns the point that becomes the next
                    // pen position.
                    PointF bumpTop = CloudCreate.arcTo(alloc, penX, penY, firstBumpRadius, firstBumpRadius, startAngleDegrees, cwArcToNext, cwWinding, tailPos.x, tailPos.y);
                    penX = bumpTop.x;
                    penY = bumpTop.y;
                }
                startAngleDegrees = CloudCreate.toDegreesMod360(angleDegrees);
                prevDiff = nextDiff;
                minAllowedPrevBumpRadius = bumpLength;
            }
        }
        // If every edge was skipped, the path starts at the first polygon point and the closing
        // arc runs from that point back to itself.
        if (isFirstPoint) {
            alloc.moveTo(first.x, first.y);
            penX = first.x;
            penY = first.y;
        }
        // The closing arc covers the skipped corner at the first vertex, using the mean of the
        // first and last edges' half-bumps.
        double lastSegLength = (startBumpRadius + minAllowedPrevBumpRadius) * 0.25d;
        CloudCreate.arcTo(alloc, penX, penY, lastSegLength, lastSegLength, startAngleDegrees, cwArc, cwWinding, first.x, first.y);
        // Clouds are drawn without a dash, so any effect another method left on this paint is
        // cleared.
        strokePaint.setPathEffect(null);
        // With maintainZoomEnabled, the drawing is shifted up by the page's offset adjustment. The
        // try/finally restore leaves the canvas unchanged even if drawing throws.
        if (pdfViewCtrl.maintainZoomEnabled) {
            canvas.save();
            try {
                canvas.translate(0.0f, -pdfViewCtrl.getPageOffsetAdjustmentY(pageNum));
                drawPathStrokes(canvas, alloc, strokePaint, strokePaintColor, fillPaint, fillPaintColor, null);
            } finally {
                canvas.restore();
            }
        } else {
            drawPathStrokes(canvas, alloc, strokePaint, strokePaintColor, fillPaint, fillPaintColor, null);
        }
    }

    /**
     * Turns a drag from mPenDown to mPenMove into the four corners of an axis-aligned rectangle,
     * listed in order around its edge, and draws them as a cloud.
     */
    public static void drawCloudRect(PDFViewCtrl pdfViewCtrl, int pageNum, Canvas canvas, Path alloc, PointF mPenDown, PointF mPenMove, int strokePaintColor, int fillPaintColor, Paint strokePaint, Paint fillPaint, double scale) {
        ArrayList<PointF> list = new ArrayList<>();
        list.add(new PointF(mPenDown.x, mPenDown.y));
        list.add(new PointF(mPenDown.x, mPenMove.y));
        list.add(new PointF(mPenMove.x, mPenMove.y));
        list.add(new PointF(mPenMove.x, mPenDown.y));
        drawCloud(pdfViewCtrl, pageNum, canvas, list, alloc, fillPaint, fillPaintColor, strokePaint, strokePaintColor, scale);
    }

    /**
     * p is not reset here, so each drawPath also redraws every segment added to p since its last
     * reset.
     */
    public static void drawLine(Canvas canvas, Path p, float x1, float y1, float x2, float y2, Paint fillPaint) {
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        canvas.drawPath(p, fillPaint);
    }

    /**
     * Draws a filled knot at the rect's centre, a reference ray pointing right and a ray for the
     * given angle. Rays are three quarters of the rect's longer side, e.g. 30 for a 40 × 20 rect.
     * fillPaint is left in STROKE style.
     */
    public static void drawDial(int angle, float knotSize, Canvas canvas, RectF rect, Path p, Paint fillPaint) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float arrowLength = Math.max(rect.width(), rect.height()) / 4.0f * 3.0f;
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, knotSize, fillPaint);
        fillPaint.setStyle(Paint.Style.STROKE);
        p.reset();
        drawLine(canvas, p, cx, cy, cx + arrowLength, cy, fillPaint);
        // Screen y grows downwards, so 90 points up (cy - length) and -90 points down. Angle 0 or
        // an unlisted value draws only the reference ray.
        if (angle == 90) {
            drawLine(canvas, p, cx, cy - arrowLength, cx, cy, fillPaint);
        } else if (angle == 180) {
            drawLine(canvas, p, cx - arrowLength, cy, cx, cy, fillPaint);
        } else if (angle == -90) {
            drawLine(canvas, p, cx, cy, cx, cy + arrowLength, fillPaint);
        }
        // A diagonal ray ends at (cx + L·cos a, cy - L·sin a); the terms multiplied by 0 add
        // nothing. For 45 degrees and L = 30, the end is about (cx + 21.2, cy - 21.2).
        if (angle == 45 || angle == 135 || angle == 225 || angle == -45) {
            drawLine(canvas, p, cx, cy, (float) (cx + 0.0f * Math.sin(Math.toRadians(angle)) + arrowLength * Math.cos(Math.toRadians(angle))), (float) (cy + (0.0f * Math.cos(Math.toRadians(angle)) - arrowLength * Math.sin(Math.toRadians(angle)))), fillPaint);
        }
    }

    /**
     * angle picks one line through mRect: 1 vertical, 2 horizontal, 3 the left-bottom to right-top
     * diagonal, 4 the other diagonal. Other values draw nothing, and each line reaches pdfZoom
     * beyond the rect.
     */
    public static void drawCrossHair(int angle, float pdfZoom, Canvas canvas, RectF mRect, Path p, Paint fillPaint) {
        float cx = mRect.centerX();
        float cy = mRect.centerY();
        float left = mRect.left;
        float top = mRect.top;
        float right = mRect.right;
        float bottom = mRect.bottom;
        double dist = GeometryUtil.distance(left, bottom, right, top);
        double offset = pdfZoom;
        // The diagonal ends are corners pushed outward along the diagonal by pdfZoom. For a 30 ×
        // 40 rect at the origin, dist 50 and pdfZoom 5 give (x1, y1) = (-3, 44) and (x2, y2) =
        // (33, -4).
        double x1 = (left - right) / dist * offset + left;
        double y1 = (bottom - top) / dist * offset + bottom;
        double x2 = (right - left) / dist * offset + right;
        double y2 = (top - bottom) / dist * offset + top;
        p.reset();
        if (angle == 1) {
            drawLine(canvas, p, cx, top - pdfZoom, cx, bottom + pdfZoom, fillPaint);
        } else if (angle == 2) {
            drawLine(canvas, p, left - pdfZoom, cy, right + pdfZoom, cy, fillPaint);
        } else if (angle == 3) {
            drawLine(canvas, p, (float) x1, (float) y1, (float) x2, (float) y2, fillPaint);
        } else if (angle == 4) {
            // Swapping y1 and y2 turns the same extended points into the diagonal from the
            // top-left corner to the bottom-right one.
            drawLine(canvas, p, (float) x1, (float) y2, (float) x2, (float) y1, fillPaint);
        }
    }

    /**
     * The same canvasMatrix and tmpPoint objects are handed to every item in list order.
     */
    public static void drawItems(PDFViewCtrl pdfViewCtrl, Canvas canvas, ArrayList<AnnotDrawable> items, Matrix canvasMatrix, PointF tmpPoint) {
        for (AnnotDrawable item : items) {
            item.draw(canvas, pdfViewCtrl, canvasMatrix, tmpPoint);
        }
    }

    /**
     * Draws a straight line with optional end decorations as one path, using strokePaint with the
     * given dash. start and end are only read. Their copies start1 and end1 are what the endings
     * may move and what the shaft joins, so callers can read the final shaft ends from them.
     */
    public static void drawLineWithEndings(Canvas canvas, PointF start, PointF end, PointF start1, PointF end1, PointF arrowRectStart, PointF arrowRectEnd, PointF startSide1, PointF startSide2, PointF arrowRectStart2, PointF arrowRectEnd2, PointF endSide1, PointF endSide2, LineEndStyle startEndingStyle, LineEndStyle endEndingStyle, Path p, Paint strokePaint, DashPathEffect strokeDashEffect, float lineWidth, double scale) {
        p.reset();
        start1.set(start.x, start.y);
        end1.set(end.x, end.y);
        LineEndStyle none = LineEndStyle.NONE;
        if (startEndingStyle != none) {
            // For the start ending the points are reversed (end1, start1), making start1 the tip.
            // It runs before the end ending, whose direction then uses the possibly moved start1.
            LineCreate.calculateLineEndingStyle(startEndingStyle, end1, start1, arrowRectStart, arrowRectEnd, startSide1, startSide2, lineWidth, scale);
            appendLineEnding(startEndingStyle, p, end1, start1, arrowRectStart, arrowRectEnd, startSide1, startSide2, lineWidth, scale);
        }
        if (endEndingStyle != none) {
            LineCreate.calculateLineEndingStyle(endEndingStyle, start1, end1, arrowRectStart2, arrowRectEnd2, endSide1, endSide2, lineWidth, scale);
            appendLineEnding(endEndingStyle, p, start1, end1, arrowRectStart2, arrowRectEnd2, endSide1, endSide2, lineWidth, scale);
        }
        p.moveTo(start1.x, start1.y);
        p.lineTo(end1.x, end1.y);
        strokePaint.setPathEffect(strokeDashEffect);
        canvas.drawPath(p, strokePaint);
    }

    /**
     * Appends one ending, with line2 as the tip, using corner points the caller prepared. Cases
     * follow the enum's ordinal, so reordering LineEndStyle constants changes the shape; null,
     * ordinal 0 and unlisted ordinals add nothing.
     */
    public static void appendLineEnding(LineEndStyle lineEndStyle, Path path, PointF line1, PointF line2, PointF arrowRectStart, PointF arrowRectEnd, PointF arrowRectStart2, PointF arrowRectEnd2, float lineWidth, double scale) {
        if (lineEndStyle != null) {
            // g.direction points from the line's midpoint towards line2, so the moves below push
            // line2 outward past its original position.
            ArrowGeometry g = new ArrowGeometry(line1, line2, lineWidth, scale);
            Vec2 base = new Vec2(line2.x, line2.y);
            switch (lineEndStyle.ordinal()) {
                // Open V through line2; line2 is not moved.
                case 1:
                    path.moveTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(line2.x, line2.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    break;
                // line2 moves out by √3·size/2, about 8.66 for size 10. The closed outline runs
                // from there through arrowRectStart, the original end and arrowRectEnd.
                case 2:
                    line2.set(Vec2.add(base, Vec2.scale(g.direction, g.root3 * g.size * 0.5d)).toPointF());
                    path.moveTo(line2.x, line2.y);
                    path.lineTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(base.toPointF().x, base.toPointF().y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    path.lineTo(line2.x, line2.y);
                    break;
                // Same move as case 2, but only an open V through the new line2 is drawn.
                case 3:
                    line2.set(Vec2.add(base, Vec2.scale(g.direction, g.root3 * g.size * 0.5d)).toPointF());
                    path.moveTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(line2.x, line2.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    break;
                // Same move, with a closed triangle of the new line2 and both corner points.
                case 4:
                    line2.set(Vec2.add(base, Vec2.scale(g.direction, g.root3 * g.size * 0.5d)).toPointF());
                    path.moveTo(line2.x, line2.y);
                    path.lineTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    path.lineTo(line2.x, line2.y);
                    break;
                // A single segment between the two corner points; line2 is not moved.
                case 5:
                case 9:
                    path.moveTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    break;
                // Circle of radius 0.6·size centred on arrowRectStart, drawn as two half arcs that
                // each start a new contour. line2 moves out by one diameter, e.g. 12 for size 10.
                case 6:
                    {
                        float r = (float) g.size * 0.6f;
                        line2.set(Vec2.add(base, Vec2.scale(g.direction, 2.0f * r)).toPointF());
                        path.moveTo(line2.x, line2.y);
                        float negR = -r;
                        RectF arcRect = new RectF(negR, negR, r, r);
                        arcRect.offset(arrowRectStart.x, arrowRectStart.y);
                        path.arcTo(arcRect, 0.0f, 180.0f, true);
                        RectF arcRect2 = new RectF(negR, negR, r, r);
                        arcRect2.offset(arrowRectStart.x, arrowRectStart.y);
                        path.arcTo(arcRect2, 0.0f, -180.0f, true);
                        break;
                    }
                // line2 moves out by √2·size, and a closed outline through it and three corner
                // points is drawn.
                case 7:
                    line2.set(Vec2.add(base, Vec2.scale(g.direction, g.root2 * g.size)).toPointF());
                    path.moveTo(line2.x, line2.y);
                    path.lineTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    path.lineTo(arrowRectStart2.x, arrowRectStart2.y);
                    path.lineTo(line2.x, line2.y);
                    break;
                // line2 moves out by size/2, and a closed outline through it and all four corner
                // points is drawn.
                case 8:
                    line2.set(Vec2.add(base, Vec2.scale(g.direction, g.size * 0.5d)).toPointF());
                    path.moveTo(line2.x, line2.y);
                    path.lineTo(arrowRectStart.x, arrowRectStart.y);
                    path.lineTo(arrowRectEnd.x, arrowRectEnd.y);
                    path.lineTo(arrowRectStart2.x, arrowRectStart2.y);
                    path.lineTo(arrowRectEnd2.x, arrowRectEnd2.y);
                    path.lineTo(line2.x, line2.y);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Normalises the drag corners so any drag direction works, then insets by half the line width.
     * Down (10, 50), move (60, 20) and width 4 give bounds (12, 22, 58, 48). Each pass is skipped
     * when its colour is 0.
     */
    public static void drawOval(Canvas canvas, PointF mPenDown, PointF mPenMove, float lineWidth, RectF mRect, int strokePaintColor, int fillPaintColor, Paint strokePaint, Paint fillPaint, DashPathEffect strokeDashEffect) {
        float left = Math.min(mPenDown.x, mPenMove.x);
        float right = Math.max(mPenDown.x, mPenMove.x);
        float top = Math.min(mPenDown.y, mPenMove.y);
        float bottom = Math.max(mPenDown.y, mPenMove.y);
        float halfWidth = lineWidth / 2.0f;
        mRect.set(left + halfWidth, top + halfWidth, right - halfWidth, bottom - halfWidth);
        if (strokePaintColor != 0) {
            canvas.drawArc(mRect, 0.0f, 360.0f, false, strokePaint);
        }
        if (fillPaintColor != 0) {
            fillPaint.setPathEffect(strokeDashEffect);
            canvas.drawArc(mRect, 0.0f, 360.0f, false, fillPaint);
        }
    }

    /**
     * lineEndPoints must hold PointF values: the first becomes a moveTo, later ones lineTo, and a
     * final lineTo back to the first point closes the outline. alloc is reset even when an empty
     * list returns without drawing.
     */
    public static void drawPolyline(PDFViewCtrl pdfViewCtrl, int pageNum, Canvas canvas, ArrayList lineEndPoints, Path alloc, Paint strokePaint, int strokePaintColor, Paint fillPaint, int fillPaintColor, Matrix curRot, DashPathEffect strokeDashEffect) {
        alloc.reset();
        PointF lineEndPt = null;
        for (PointF pt : (ArrayList<PointF>) lineEndPoints) {
            if (lineEndPt != null) {
                alloc.lineTo(pt.x, pt.y);
                continue;
            }
            alloc.moveTo(pt.x, pt.y);
            lineEndPt = pt;
        }
        if (lineEndPt == null) {
            return;
        }
        alloc.lineTo(lineEndPt.x, lineEndPt.y);
        strokePaint.setPathEffect(strokeDashEffect);
        if (pdfViewCtrl.maintainZoomEnabled) {
            canvas.save();
            try {
                canvas.translate(0.0f, -pdfViewCtrl.getPageOffsetAdjustmentY(pageNum));
                drawPathStrokes(canvas, alloc, strokePaint, strokePaintColor, fillPaint, fillPaintColor, curRot);
            } finally {
                canvas.restore();
            }
        } else {
            drawPathStrokes(canvas, alloc, strokePaint, strokePaintColor, fillPaint, fillPaintColor, curRot);
        }
    }

    /**
     * With curRot set, the path is copied through the matrix into a new Path, so alloc stays
     * unrotated. Fill is drawn before stroke so the outline lies on top, and a colour of 0 skips
     * its pass.
     */
    public static void drawPathStrokes(Canvas canvas, Path alloc, Paint strokePaint, int strokePaintColor, Paint fillPaint, int fillPaintColor, Matrix curRot) {
        if (curRot != null) {
            Path rotatedPath = new Path();
            rotatedPath.addPath(alloc, curRot);
            alloc = rotatedPath;
        }
        if (fillPaintColor != 0) {
            canvas.drawPath(alloc, fillPaint);
        }
        if (strokePaintColor != 0) {
            canvas.drawPath(alloc, strokePaint);
        }
    }

    /**
     * Needs at least two points. start/start1 get copies of the first two points and end/end1 of
     * the last two, so the list's own points are not moved; with exactly two points both pairs
     * hold the same positions.
     */
    public static void drawPolylineWithEndings(PDFViewCtrl pdfViewCtrl, int pageNum, Canvas canvas, ArrayList lineEndPoints, PointF start, PointF start1, PointF end, PointF end1, PointF arrowRectStart, PointF arrowRectEnd, PointF startSide1, PointF startSide2, PointF arrowRectStart2, PointF arrowRectEnd2, PointF endSide1, PointF endSide2, LineEndStyle startEndingStyle, LineEndStyle endEndingStyle, Path p, Paint strokePaint, int strokePaintColor, DashPathEffect strokeDashEffect, float lineWidth, double scale) {
        if (lineEndPoints.size() < 2) {
            return;
        }
        p.reset();
        start.set((PointF) lineEndPoints.get(0));
        start1.set((PointF) lineEndPoints.get(1));
        end.set((PointF) lineEndPoints.get(lineEndPoints.size() - 2));
        end1.set((PointF) lineEndPoints.get(lineEndPoints.size() - 1));
        LineEndStyle none = LineEndStyle.NONE;
        if (startEndingStyle != none) {
            // The start ending uses (start1, start), so start is the tip that may move; the end
            // ending uses (end, end1) and may move end1.
            LineCreate.calculateLineEndingStyle(startEndingStyle, start1, start, arrowRectStart, arrowRectEnd, startSide1, startSide2, lineWidth, scale);
            appendLineEnding(startEndingStyle, p, start1, start, arrowRectStart, arrowRectEnd, startSide1, startSide2, lineWidth, scale);
        }
        if (endEndingStyle != none) {
            LineCreate.calculateLineEndingStyle(endEndingStyle, end, end1, arrowRectStart2, arrowRectEnd2, endSide1, endSide2, lineWidth, scale);
            appendLineEnding(endEndingStyle, p, end, end1, arrowRectStart2, arrowRectEnd2, endSide1, endSide2, lineWidth, scale);
        }
        // Interior points are used as given, but the first and last vertices come from start and
        // end1, so the outline meets the endings.
        for (int index = 0; index < lineEndPoints.size(); index++) {
            PointF pt = (PointF) lineEndPoints.get(index);
            if (index == 0) {
                p.moveTo(start.x, start.y);
            } else if (index == lineEndPoints.size() - 1) {
                p.lineTo(end1.x, end1.y);
            } else {
                p.lineTo(pt.x, pt.y);
            }
        }
        strokePaint.setPathEffect(strokeDashEffect);
        // With a strokePaintColor of 0 the path is still built but not drawn.
        if (strokePaintColor != 0) {
            if (pdfViewCtrl.maintainZoomEnabled) {
                canvas.save();
                try {
                    canvas.translate(0.0f, -pdfViewCtrl.getPageOffsetAdjustmentY(pageNum));
                    canvas.drawPath(p, strokePaint);
                } finally {
                    canvas.restore();
                }
            } else {
                canvas.drawPath(p, strokePaint);
            }
        }
    }

    /**
     * Normalises the drag corners as drawOval does. The stroke pass is inset by the full line
     * width and the fill pass by half of it, and each pass is skipped when its colour is 0.
     */
    public static void drawRect(Canvas canvas, PointF mPenDown, PointF mPenMove, float lineWidth, int strokePaintColor, int fillPaintColor, Paint strokePaint, Paint fillPaint, DashPathEffect strokeDashEffect) {
        float left = Math.min(mPenDown.x, mPenMove.x);
        float right = Math.max(mPenDown.x, mPenMove.x);
        float top = Math.min(mPenDown.y, mPenMove.y);
        float bottom = Math.max(mPenDown.y, mPenMove.y);
        float halfWidth = lineWidth / 2.0f;
        if (strokePaintColor != 0) {
            canvas.drawRect(left + lineWidth, top + lineWidth, right - lineWidth, bottom - lineWidth, strokePaint);
        }
        if (fillPaintColor != 0) {
            fillPaint.setPathEffect(strokeDashEffect);
            canvas.drawRect(left + halfWidth, top + halfWidth, right - halfWidth, bottom - halfWidth, fillPaint);
        }
    }

    /**
     * Draws the line with its endings, then reuses p as a straight baseline between start2 and
     * end2, the shaft ends the endings left, and writes the label centred along it.
     */
    public static void drawLabelAlongLine(Canvas canvas, PointF start, PointF end, PointF start2, PointF end2, PointF arrowRectStart, PointF arrowRectEnd, PointF startSide1, PointF startSide2, PointF arrowRectStart2, PointF arrowRectEnd2, PointF endSide1, PointF endSide2, LineEndStyle startEndingStyle, LineEndStyle endEndingStyle, String label, Path p, Paint strokePaint, DashPathEffect strokeDashEffect, float lineWidth, double scale) {
        drawLineWithEndings(canvas, start, end, start2, end2, arrowRectStart, arrowRectEnd, startSide1, startSide2, arrowRectStart2, arrowRectEnd2, endSide1, endSide2, startEndingStyle, endEndingStyle, p, strokePaint, strokeDashEffect, lineWidth, scale);
        p.reset();
        p.moveTo(start2.x, start2.y);
        p.lineTo(end2.x, end2.y);
        float oldStrokeWidth = strokePaint.getStrokeWidth();
        PathEffect oldPathEffect = strokePaint.getPathEffect();
        Paint.Style oldStyle = strokePaint.getStyle();
        // The label is drawn solid with stroke width 0 and no dash, at size 12·scale and 4·scale
        // above the baseline. Width, style and path effect are restored afterwards.
        strokePaint.setStrokeWidth(0.0f);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setTextSize((float) (12.0d * scale));
        strokePaint.setPathEffect(null);
        canvas.drawTextOnPath(label, p, 0.0f, (float) (-4.0d * scale), strokePaint);
        strokePaint.setStrokeWidth(oldStrokeWidth);
        strokePaint.setStyle(oldStyle);
        strokePaint.setPathEffect(oldPathEffect);
    }

    /**
     * Draws a rounded border 2.2 dp wide. With permission it is solid and sits exactly on the
     * bounds, since translation minus halfStroke is 0. Without permission it is dashed 4.5 dp on
     * and 2.5 dp off, 1.1 times wider and pushed out by 1.5 stroke widths, e.g. 6.6 px per side
     * for a 4.4 px stroke.
     */
    public static void drawEditBorder(Paint mLockPaint, Context context, Canvas canvas, float left, float top, float right, float bottom, boolean hasPermission) {
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{FileUtils.dpToPx(context, 4.5f), FileUtils.dpToPx(context, 2.5f)}, 0.0f);
        mLockPaint.setStyle(Paint.Style.STROKE);
        float bigStrokeWidth = FileUtils.dpToPx(context, 2.2f);
        float extraPadding = 1.5f * bigStrokeWidth;
        float halfStroke = bigStrokeWidth / 2.0f;
        float translation;
        if (hasPermission) {
            mLockPaint.setColor(context.getResources().getColor(R.color.tools_annot_edit_line_shadow));
            mLockPaint.setStrokeWidth(bigStrokeWidth);
            mLockPaint.setPathEffect(null);
            translation = halfStroke;
        } else {
            translation = extraPadding + halfStroke;
            mLockPaint.setColor(context.getResources().getColor(R.color.tools_annot_edit_line_shadow_no_permission));
            mLockPaint.setPathEffect(dashPathEffect);
            mLockPaint.setStrokeWidth(bigStrokeWidth * 1.1f);
        }
        canvas.drawRoundRect(new RectF(left - translation + halfStroke, top - translation + halfStroke, right + translation - halfStroke, bottom + translation - halfStroke), halfStroke, halfStroke, mLockPaint);
    }

    /**
     * A new array is returned on each call, so a caller may change it. The values equal
     * drawEditBorder's dp dash lengths but are not scaled.
     */
    public static double[] getDashPattern() {
        return new double[]{4.5d, 2.5d};
    }

    /**
     * Holds the measures shared by the ending shapes. size is 0.7 of the line length, capped at
     * (5·lineWidth + 2)·scale: length 100, width 2 and scale 1 give min(70, 12) = 12. direction is
     * the unit vector from the midpoint towards p2, and normal is it turned a quarter turn.
     */
    public static final class ArrowGeometry {
        public double root2 = Math.sqrt(2.0d);
        public double root3 = Math.sqrt(3.0d);
        public double size;
        public Vec2 direction;
        public Vec2 normal;

        public ArrowGeometry(PointF p1, PointF p2, float lineWidth, double scale) {
            double dx = p1.x - p2.x;
            double dy = p1.y - p2.y;
            this.size = Math.min(Math.sqrt(dy * dy + dx * dx) * 0.7d, (lineWidth * 5.0f + 2.0f) * scale);
            PointF centroid = new PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);
            double centroidX = centroid.x;
            double centroidY = centroid.y;
            double endX = p2.x;
            double endY = p2.y;
            Vec2 toEnd = new Vec2(endX - centroidX, endY - centroidY);
            double toEndX = toEnd.x;
            double toEndY = toEnd.y;
            // The length is floored at a small constant, so a zero-length line yields a zero
            // direction instead of a division by zero.
            Vec2 unit = Vec2.scale(toEnd, 1.0d / Math.max(Math.sqrt(toEndY * toEndY + toEndX * toEndX), 0.013888888888888888d));
            this.direction = unit;
            this.normal = new Vec2(-unit.y, unit.x);
        }
    }
}
