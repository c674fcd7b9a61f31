// Stand-in for the PDF engine's point (outside SDK): x and y in page units.
package com.soldebex.pdf;

public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
