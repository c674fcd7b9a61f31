// Stand-in for the PDF engine's ColorPt (outside SDK): its handle, or the three components of an RGB colour.
package com.soldebex.pdf;

public class ColorPt {
    public final long handle;

    private final double[] components;

    public ColorPt(long handle) {
        this.handle = handle;
        this.components = new double[3];
    }

    public ColorPt(double x, double y, double z) {
        this.handle = 0;
        this.components = new double[]{x, y, z};
    }

    public double get(int index) {
        return components[index];
    }
}
