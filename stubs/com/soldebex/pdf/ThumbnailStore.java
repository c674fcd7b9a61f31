// Stand-in for the PDF engine's page thumbnail store (outside SDK): low-resolution page bitmaps shown until tiles arrive.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class ThumbnailStore {
    public final SparseArray<PageBitmap> bitmaps = new SparseArray<>();

    public void addThumbnail(int page, Bitmap bitmap, Rect cropRect, Rect pageRect) {
        PageBitmap entry = bitmaps.get(page);
        if (entry == null) {
            entry = new PageBitmap();
            bitmaps.put(page, entry);
        } else if (entry.bitmap != null && entry.bitmap != bitmap) {
            BitmapPool.INSTANCE.recycle(entry.bitmap);
        }
        entry.bitmap = bitmap;
        entry.cropRect = cropRect;
        entry.pageRect = pageRect;
        entry.box = pageRect;
    }

    public int[] getPageNumbers() {
        int[] pages = new int[bitmaps.size()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = bitmaps.keyAt(i);
        }
        return pages;
    }

    public void clear() {
        for (int i = 0; i < bitmaps.size(); i++) {
            BitmapPool.INSTANCE.recycle(bitmaps.valueAt(i).bitmap);
        }
        bitmaps.clear();
    }

    public void reset() {
        clear();
    }
}
