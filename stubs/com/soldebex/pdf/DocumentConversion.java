// Stand-in for the PDF engine's document conversion (outside SDK): holds the PDF a Convert call made, and its status.
package com.soldebex.pdf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps a static registry of conversion records keyed by handle. A record starts incomplete and
 * Convert sets it to success with a PDFDoc or to failure with a message. An unknown handle reads
 * as failure, a null document and an empty error.
 */
public class DocumentConversion {
    public static final int e_success = 0;
    public static final int e_incomplete = 1;
    public static final int e_failure = 2;
    static final Map<Long, DocumentConversion> CONVERSIONS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public final long handle;
    PDFDoc doc;
    int status = e_incomplete;
    String error = "";

    public DocumentConversion(long handle) {
        this.handle = handle;
    }

    static DocumentConversion register() {
        DocumentConversion c = new DocumentConversion(NEXT.getAndIncrement());
        CONVERSIONS.put(c.handle, c);
        return c;
    }

    public static DocumentConversion get(long handle) {
        return CONVERSIONS.get(handle);
    }

    public PDFDoc getDoc() {
        DocumentConversion c = CONVERSIONS.get(handle);
        return c == null ? null : c.doc;
    }

    public String getErrorString() {
        DocumentConversion c = CONVERSIONS.get(handle);
        return c == null ? "" : c.error;
    }

    public static int GetConversionStatus(long handle) {
        DocumentConversion c = CONVERSIONS.get(handle);
        return c == null ? e_failure : c.status;
    }
}
