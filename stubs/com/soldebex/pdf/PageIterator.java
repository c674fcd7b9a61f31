// Stand-in for the PDF engine's page iterator (outside SDK): the pages of a document in order.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class PageIterator implements Iterator<Page> {
    private final PDFDoc doc;
    private int next = 1;

    public PageIterator(PDFDoc doc) {
        this.doc = doc;
    }

    @Override
    public boolean hasNext() {
        return next <= doc.getPageCount();
    }

    @Override
    public Page next() {
        try {
            return doc.getPage(next++);
        } catch (PDFNetException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
