// Stand-in for the PDF engine's tile region (outside SDK): the rectangle an annotation tile covers.
package com.soldebex.pdf;

public class TileRegion {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public static TileRegion copy(TileRegion region) {
        TileRegion r = new TileRegion();
        r.left = region.left;
        r.top = region.top;
        r.right = region.right;
        r.bottom = region.bottom;
        return r;
    }
}
