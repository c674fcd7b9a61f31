// Stand-in for the PDF engine's shared render request queue (outside SDK): runs queued work while enabled.
package com.soldebex.pdf;

import java.util.ArrayDeque;

public class RequestQueue {
    public static final class Holder {
        public static final RequestQueue INSTANCE = new RequestQueue();
    }

    public boolean enabled = true;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public synchronized void add(Runnable r) {
        if (enabled) {
            queue.add(r);
        }
    }

    /** Drops the queued requests. */
    public synchronized void flush() {
        queue.clear();
    }
}
