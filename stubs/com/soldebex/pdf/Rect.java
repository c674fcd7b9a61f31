// Stand-in for the PDF engine's rectangle in page units (outside SDK): x1/y1 lower-left, x2/y2 upper-right.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Rect {
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public long handle;

    public Rect() {
    }

    /**
     * This stub drops the handle, leaving all fields 0; the engine's Rect wraps the native
     * rectangle it names.
     */
    public Rect(long handle) {
    }

    public Rect(Rect other) {
        x1 = other.x1;
        y1 = other.y1;
        x2 = other.x2;
        y2 = other.y2;
    }

    public Rect(double x1, double y1, double x2, double y2) throws PDFNetException {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void set(double x1, double y1, double x2, double y2) throws PDFNetException {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }

    public double getWidth() {
        return Math.abs(x2 - x1);
    }

    public double getHeight() {
        return Math.abs(y2 - y1);
    }
}
