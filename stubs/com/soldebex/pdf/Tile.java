// Stand-in for the PDF engine's rendered tile (outside SDK): a bitmap at a pixel offset in its page, kind 0 page content, kind 1 annotation.
package com.soldebex.pdf;

import android.graphics.Bitmap;

public class Tile {
    public long id;
    public int page;
    public int x;
    public int y;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int kind;
    public int sequence;
    public boolean highlighted;
    public Bitmap bitmap;
    public TileBitmap renderer;
    public TileRegion region;

    @Override
    public boolean equals(Object o) {
        return o instanceof Tile && ((Tile) o).id == id && ((Tile) o).kind == kind && ((Tile) o).page == page;
    }

    @Override
    public int hashCode() {
        return (int) (id * 31 + kind * 7 + page);
    }
}
