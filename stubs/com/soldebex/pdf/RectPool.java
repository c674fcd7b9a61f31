// Stand-in for the PDF engine's rect pool (outside SDK): reuses android.graphics.Rect objects.
package com.soldebex.pdf;

import java.util.ArrayList;

public class RectPool {
    public static final class Holder {
        public static final RectPool INSTANCE = new RectPool();
    }

    private final ArrayList<android.graphics.Rect> free = new ArrayList<>();
    public int size;

    public synchronized android.graphics.Rect obtain() {
        if (free.isEmpty()) {
            return new android.graphics.Rect();
        }
        size--;
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(android.graphics.Rect rect) {
        if (rect != null && size < 4096) {
            rect.setEmpty();
            free.add(rect);
            size++;
        }
    }
}
