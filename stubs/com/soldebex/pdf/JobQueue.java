// Stand-in for the PDF engine's shared background job queue (outside SDK).
package com.soldebex.pdf;

import java.util.ArrayDeque;

public class JobQueue {
    public static final class Holder {
        public static final JobQueue INSTANCE = new JobQueue();
    }

    private final ArrayDeque<Runnable> jobs = new ArrayDeque<>();

    public synchronized void add(Runnable job) {
        jobs.add(job);
    }

    public synchronized void clear() {
        jobs.clear();
    }
}
