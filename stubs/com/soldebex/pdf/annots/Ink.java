// Stand-in for the PDF engine's ink annotation (outside SDK): its strokes, each a list of x, y pairs.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;

public class Ink extends Markup {
    public Ink(Annot annot) {
        super(annot);
    }

    public int getPathCount() throws PDFNetException {
        return points.length;
    }

    public int getPointCount(int path) throws PDFNetException {
        return points[path].length / 2;
    }

    public double getPointX(int path, int point) {
        return points[path][2 * point];
    }

    public double getPointY(int path, int point) {
        return points[path][2 * point + 1];
    }
}
