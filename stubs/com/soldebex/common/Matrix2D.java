// Stand-in for the PDF engine's 2D matrix (outside SDK): the six affine values a, b, c, d, h, v.
package com.soldebex.common;

public class Matrix2D {
    public final double[] values;

    public Matrix2D(double[] values) {
        this.values = values != null ? values : new double[]{1, 0, 0, 1, 0, 0};
    }

    public Matrix2D(long handle) {
        this((double[]) null);
    }
}
