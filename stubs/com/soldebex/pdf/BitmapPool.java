// Stand-in for the PDF engine's bitmap pool (outside SDK): reuses tile bitmaps of the same size.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import java.util.ArrayList;

public class BitmapPool {
    public static final BitmapPool INSTANCE = new BitmapPool();
    private final ArrayList<Bitmap> free = new ArrayList<>();

    public synchronized Bitmap obtain(int width, int height) {
        for (int i = 0; i < free.size(); i++) {
            Bitmap b = free.get(i);
            if (b.getWidth() == width && b.getHeight() == height && b.isMutable()) {
                free.remove(i);
                return b;
            }
        }
        return null;
    }

    public synchronized void recycle(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable() && free.size() < 16) {
            free.add(bitmap);
        }
    }
}
