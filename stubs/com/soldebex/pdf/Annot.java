// Stand-in for the PDF engine's annotation (outside SDK): a handle and the object that owns it.
package com.soldebex.pdf;

public class Annot {
    public final long handle;
    public final Object ref;

    public Annot(long handle, Object ref) {
        this.handle = handle;
        this.ref = ref;
    }
}
