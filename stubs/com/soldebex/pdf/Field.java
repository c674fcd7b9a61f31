// Stand-in for the PDF engine's Field (outside SDK): only its handle is used by the view.
package com.soldebex.pdf;

public class Field {
    public final long handle;

    public Field(long handle) {
        this.handle = handle;
    }
}
