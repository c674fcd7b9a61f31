// Stand-in for the PDF engine's zoom arithmetic helper (outside SDK).
package com.soldebex.pdf;

public class ZoomMath {
    /** Where an edge at `edge` lands when scaled by `ratio` about `pivot`, shifted by `offset`. */
    public static float scaleEdge(float edge, float pivot, float ratio, float offset) {
        return pivot + (edge - pivot) * ratio + offset;
    }
}
