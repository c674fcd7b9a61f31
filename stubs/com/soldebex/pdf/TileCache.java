// Stand-in for the PDF engine's tile cache (outside SDK): the tiles the RenderCallback received, per page and kind.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TileCache {
    /** Marks a canvas that has received tiles. */
    public static class TileBuffer {
        public final int canvasId;

        public TileBuffer(int canvasId) {
            this.canvasId = canvasId;
        }
    }

    /** The tiles of one page and kind. */
    public static class TileGrid {
        public final LinkedHashMap<Tile, Tile> tiles = new LinkedHashMap<>();
    }

    public final SparseArray<TileBuffer> buffers = new SparseArray<>();
    /** Keyed by page * 2 + kind. */
    public final SparseArray<TileGrid> pages = new SparseArray<>();
    public int batchSequence;
    public int baseSequence;
    public int pendingSequence;
    public boolean removeAllPending;
    public boolean isLowResTile;
    public boolean suspended;
    public int currentCanvas;

    public TileGrid getTileGrid(int page, int kind) {
        TileGrid grid = pages.get(page * 2 + kind);
        if (grid == null) {
            grid = new TileGrid();
            pages.put(page * 2 + kind, grid);
        }
        return grid;
    }

    public Tile findTile(int page, long id, int kind) {
        for (Tile t : getTileGrid(page, kind).tiles.values()) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public void addTile(long id, int page, long x, long y, int offsetX, int offsetY, int width, int height, Bitmap bitmap,
                        TileBitmap data, int sequence, int kind, boolean ready, int annotId) {
        if (removeAllPending && sequence - pendingSequence >= 0) {
            removeAll(kind);
            removeAllPending = false;
        }
        Tile tile = new Tile();
        tile.id = id;
        tile.page = page;
        tile.x = (int) x;
        tile.y = (int) y;
        tile.offsetX = offsetX;
        tile.offsetY = offsetY;
        tile.width = width;
        tile.height = height;
        tile.bitmap = bitmap;
        tile.renderer = data;
        tile.kind = kind;
        tile.sequence = sequence;
        tile.highlighted = ready;
        TileGrid grid = getTileGrid(page, kind);
        Tile old = grid.tiles.remove(tile);
        if (old != null && old.bitmap != null && old.bitmap != bitmap) {
            BitmapPool.INSTANCE.recycle(old.bitmap);
        }
        grid.tiles.put(tile, tile);
    }

    public void deleteAnnotTile(long id, int page, int offsetX, int offsetY, int x, int y, int width, int height) {
        Tile tile = findTile(page, id, 1);
        if (tile != null) {
            tile.offsetX = offsetX;
            tile.offsetY = offsetY;
            tile.x = x;
            tile.y = y;
            tile.width = width;
            tile.height = height;
        }
    }

    public ArrayList<Tile> getCachedTiles(int page) {
        return new ArrayList<>(getTileGrid(page, 1).tiles.values());
    }

    public void createBuffer(int canvasId) {
        buffers.put(canvasId, new TileBuffer(canvasId));
    }

    public void loadBuffer(int canvasId) {
        if (pages.size() > 0) {
            createBuffer(canvasId);
        }
    }

    public void setCurrentCanvas(int canvasId) {
        currentCanvas = canvasId;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean shouldSkipRemoval(int kind) {
        return kind == 1 && suspended;
    }

    public void removeTile(int page, long id, int sequence, int kind) {
        Tile tile = findTile(page, id, kind);
        if (tile != null) {
            getTileGrid(page, kind).tiles.remove(tile);
        }
    }

    public void removePage(int page, int kind) {
        pages.remove(page * 2 + kind);
    }

    /** Drops all tiles of a kind; 2 means both kinds. */
    public void removeAll(int kind) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (kind == 2 || pages.keyAt(i) % 2 == kind) {
                pages.removeAt(i);
            }
        }
    }

    public void clear(int kind) {
        removeAll(kind);
        if (kind == 2) {
            buffers.clear();
            isLowResTile = false;
        }
    }

    public void purge(int kind) {
        clear(kind);
    }
}
