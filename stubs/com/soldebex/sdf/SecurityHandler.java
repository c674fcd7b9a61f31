// Stand-in for the PDF engine's security handler (outside SDK): the stand-in documents carry none, so the handle is 0 unless given.
package com.soldebex.sdf;

public class SecurityHandler {
    public final long nativeHandle;
    public final Object ref;

    public SecurityHandler(long handle, Object ref) {
        this.nativeHandle = handle;
        this.ref = ref;
    }

    public static boolean GetPermission(long handle, int permission) {
        return handle != 0L;
    }
}
