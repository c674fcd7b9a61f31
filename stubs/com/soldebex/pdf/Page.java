// Stand-in for the PDF engine's page (outside SDK): boxes and rotation of an Apache PDFBox page.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {
    public static final int e_media = 0;
    public static final int e_crop = 1;

    public final PDPage page;

    public Page(PDPage page) {
        this.page = page;
    }

    public Rect getCropBox() throws PDFNetException {
        return toRect(page.getCropBox());
    }

    public Rect getMediaBox() throws PDFNetException {
        return toRect(page.getMediaBox());
    }

    public Rect getBox(int type) throws PDFNetException {
        PDRectangle box;
        switch (type) {
            case 0: box = page.getMediaBox(); break;
            case 2: box = page.getBleedBox(); break;
            case 3: box = page.getTrimBox(); break;
            case 4: box = page.getArtBox(); break;
            default: box = page.getCropBox(); break;
        }
        return toRect(box);
    }

    public int getRotation() {
        return ((page.getRotation() % 360 + 360) % 360) / 90;
    }

    static Rect toRect(PDRectangle r) throws PDFNetException {
        return new Rect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
    }
}
