// Stand-in for the PDF engine's outline item (outside SDK): an Apache PDFBox outline item of a document.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

public class Bookmark {
    public final PDFDoc doc;
    public final PDOutlineItem item;

    public Bookmark(PDFDoc doc, PDOutlineItem item) {
        this.doc = doc;
        this.item = item;
    }

    public boolean isValid() {
        return item != null;
    }

    public String getTitle() throws PDFNetException {
        return item.getTitle();
    }

    public boolean hasChildren() throws PDFNetException {
        return item.hasChildren();
    }

    public boolean isOpen() throws PDFNetException {
        return item.isNodeOpen();
    }

    /** Bit 1 italic, bit 2 bold. */
    public int getFlags() {
        return item.getCOSObject().getInt(COSName.F, 0);
    }

    public Bookmark getFirstChild() throws PDFNetException {
        return item.getFirstChild() == null ? null : new Bookmark(doc, item.getFirstChild());
    }

    public Bookmark getNext() {
        return item.getNextSibling() == null ? null : new Bookmark(doc, item.getNextSibling());
    }

    /** 1-based page of the item's destination, 0 when it has none. */
    public int getPageNumber() throws PDFNetException {
        try {
            return doc.getDocument().getPages().indexOf(item.findDestinationPage(doc.getDocument())) + 1;
        } catch (Exception e) {
            throw new PDFNetException("", 0, "Bookmark.java", "getPageNumber", e.getMessage());
        }
    }

    /** Takes the item out of its parent's list. */
    public void unlink() throws PDFNetException {
        COSDictionary self = item.getCOSObject();
        COSDictionary parent = self.getCOSDictionary(COSName.PARENT);
        COSDictionary prev = self.getCOSDictionary(COSName.PREV);
        COSDictionary next = self.getCOSDictionary(COSName.NEXT);
        if (prev != null) {
            prev.setItem(COSName.NEXT, next);
        } else if (parent != null) {
            parent.setItem(COSName.FIRST, next);
        }
        if (next != null) {
            next.setItem(COSName.PREV, prev);
        } else if (parent != null) {
            parent.setItem(COSName.LAST, prev);
        }
        self.removeItem(COSName.PREV);
        self.removeItem(COSName.NEXT);
        self.removeItem(COSName.PARENT);
    }

    /** Puts the unlinked item right before this one. */
    public void addPrev(Bookmark other) throws PDFNetException {
        item.insertSiblingBefore(other.item);
    }

    /** Puts the unlinked item right after this one. */
    public void addNext(Bookmark other) throws PDFNetException {
        item.insertSiblingAfter(other.item);
    }
}
