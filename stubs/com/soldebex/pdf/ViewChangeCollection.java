// Stand-in for the PDF engine's ViewChangeCollection (outside SDK): only its handle is used by the view.
package com.soldebex.pdf;

public class ViewChangeCollection {
    public final long handle;

    public ViewChangeCollection(long handle) {
        this.handle = handle;
    }
}
