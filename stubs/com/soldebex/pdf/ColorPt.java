// Stand-in for the PDF engine's ColorPt (outside SDK): only its handle is used by the view.
package com.soldebex.pdf;

public class ColorPt {
    public final long handle;

    public ColorPt(long handle) {
        this.handle = handle;
    }
}
