// Stand-in for the PDF engine's annotation (outside SDK): a handle and the object that owns it.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Annot {
    public final long handle;
    public final Object ref;

    /** Annotation type (0 text, 1 link, 3 line, 14 ink ...), flags, colour, contents and points. */
    public int type;
    public int flags;
    public double[] color = {0, 0, 0};
    public String contents;
    public double[][] points = new double[0][];

    public Annot(long handle, Object ref) {
        this.handle = handle;
        this.ref = ref;
    }

    /** The same annotation, seen as a more specific type. */
    public Annot(Annot other) {
        this(other.handle, other.ref);
        type = other.type;
        flags = other.flags;
        color = other.color;
        contents = other.contents;
        points = other.points;
    }

    public int getType() throws PDFNetException {
        return type;
    }

    public boolean isValid() throws PDFNetException {
        return handle != 0;
    }

    /** Every type but link, popup, widget and the few others below 2 or from 15 on is markup. */
    public boolean isMarkup() throws PDFNetException {
        return type != 1 && type != 16 && type != 19 && type != 20;
    }

    public boolean getFlag(int flag) throws PDFNetException {
        return (flags & (1 << flag)) != 0;
    }

    public ColorPt getColorAsRGB() throws PDFNetException {
        return new ColorPt(color[0], color[1], color[2]);
    }
}
