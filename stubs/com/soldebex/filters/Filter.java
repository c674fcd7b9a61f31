// Stand-in for the PDF engine's data filter (outside SDK): bytes held in Java, its handle an id in a registry.
package com.soldebex.filters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Filter {
    static final Map<Long, Filter> FILTERS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public final long handle;
    public byte[] bytes;
    public String name = "";

    public Filter(byte[] bytes) {
        this.bytes = bytes;
        handle = NEXT.getAndIncrement();
        FILTERS.put(handle, this);
    }

    public static Filter get(long handle) {
        return FILTERS.get(handle);
    }

    public void destroy() {
        FILTERS.remove(handle);
        bytes = null;
    }

    public void release() {
        destroy();
    }
}
