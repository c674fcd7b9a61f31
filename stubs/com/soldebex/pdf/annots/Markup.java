// Stand-in for the PDF engine's markup annotation (outside SDK): the contents of an annotation.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;

public class Markup extends Annot {
    public Markup(Annot annot) {
        super(annot);
    }

    public String getContents() throws PDFNetException {
        return contents;
    }
}
