// Stand-in for the PDF engine's optional-content context (outside SDK): a handle and its owner.
package com.soldebex.pdf.ocg;

public class Context {
    public final long handle;
    public final Object ref;

    public Context(long handle, Object ref) {
        this.handle = handle;
        this.ref = ref;
    }
}
