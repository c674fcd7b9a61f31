// Stand-in for the PDF engine's page (outside SDK): boxes and rotation of an Apache PDFBox page.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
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
            case 5: box = userCrop(); break;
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

    public static final int e_user_crop = 5;
    static final COSName USER_CROP = COSName.getPDFName("TRN_UserCrop");

    /** The crop the user set on the page (TRN_UserCrop), else the crop box. */
    private PDRectangle userCrop() {
        COSBase crop = page.getCOSObject().getDictionaryObject(USER_CROP);
        return crop instanceof COSArray ? new PDRectangle((COSArray) crop) : page.getCropBox();
    }

    /** The page's own dictionary. */
    public Obj getSDFObj() throws PDFNetException {
        return Obj.fromCos(page.getCOSObject());
    }

    public boolean isValid() {
        return page != null;
    }
}
