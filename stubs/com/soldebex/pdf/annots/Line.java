// Stand-in for the PDF engine's line annotation (outside SDK): its end points, the first two of the annotation's points.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.Point;

public class Line extends Markup {
    public Line(Annot annot) {
        super(annot);
    }

    public Point getStartPoint() throws PDFNetException {
        return new Point(points[0][0], points[0][1]);
    }

    public Point getEndPoint() throws PDFNetException {
        return new Point(points[0][2], points[0][3]);
    }
}
