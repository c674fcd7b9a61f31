// Stand-in for the PDF engine's Highlights (outside SDK): only its handle is used by the view.
package com.soldebex.pdf;

public class Highlights {
    public final long handle;

    public Highlights(long handle) {
        this.handle = handle;
    }
}
