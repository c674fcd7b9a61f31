// Stand-in for the PDF engine's external annotation manager (outside SDK): an undo/redo history of snapshots.
package com.soldebex.pdf;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps undo and redo stacks of snapshot strings for each registered handle. A new snapshot clears
 * redo, while Undo and Redo move the top string across and return it. An empty stack or unknown
 * handle gives an empty string, and JumpToAnnotWithID returns 0.
 */
public class ExternalAnnotManager {
    static final Map<Long, ExternalAnnotManager> MANAGERS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public final long handle;
    final Deque<String> undo = new ArrayDeque<>();
    final Deque<String> redo = new ArrayDeque<>();

    public ExternalAnnotManager(long handle) {
        this.handle = handle;
    }

    public static ExternalAnnotManager create() {
        ExternalAnnotManager m = new ExternalAnnotManager(NEXT.getAndIncrement());
        MANAGERS.put(m.handle, m);
        return m;
    }

    public static String TakeSnapshot(long handle, String info) {
        ExternalAnnotManager m = MANAGERS.get(handle);
        if (m != null) {
            m.undo.push(info);
            m.redo.clear();
        }
        return info;
    }

    public static String Undo(long handle) {
        ExternalAnnotManager m = MANAGERS.get(handle);
        if (m == null || m.undo.isEmpty()) {
            return "";
        }
        String info = m.undo.pop();
        m.redo.push(info);
        return info;
    }

    public static String Redo(long handle) {
        ExternalAnnotManager m = MANAGERS.get(handle);
        if (m == null || m.redo.isEmpty()) {
            return "";
        }
        String info = m.redo.pop();
        m.undo.push(info);
        return info;
    }

    public static String GetNextUndoInfo(long handle) {
        ExternalAnnotManager m = MANAGERS.get(handle);
        return m == null || m.undo.isEmpty() ? "" : m.undo.peek();
    }

    public static String GetNextRedoInfo(long handle) {
        ExternalAnnotManager m = MANAGERS.get(handle);
        return m == null || m.redo.isEmpty() ? "" : m.redo.peek();
    }

    public static long JumpToAnnotWithID(long handle, String id) {
        return 0L;
    }
}
