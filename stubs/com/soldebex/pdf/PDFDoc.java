// Stand-in for the PDF engine's document (outside SDK): a PDF opened with Apache PDFBox, its handle an id in the stand-in's registry.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * Wraps an Apache PDFBox document under a numeric handle kept in a static registry. The handle
 * constructor and getDocument resolve through that registry, so wrappers made from one handle read
 * the registered document. A password-protected file loads as a null document and counts as locked
 * until unlockWithPassword reloads it, and there is no separate security handler. Page numbers are
 * 1-based over PDFBox's 0-based pages, and the lock methods use one read-write lock per wrapper
 * object.
 */
public class PDFDoc {
    static final Map<Long, PDFDoc> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public final long handle;
    private final File file;
    private PDDocument document;

    public PDFDoc(String path) throws PDFNetException {
        file = new File(path);
        try {
            document = Loader.loadPDF(file);
        } catch (InvalidPasswordException e) {
            document = null;
        } catch (IOException e) {
            throw new PDFNetException("", 0, "PDFDoc.java", "PDFDoc", e.getMessage());
        }
        handle = NEXT.getAndIncrement();
        OPEN.put(handle, this);
    }

    /** A document made in memory, e.g. by the universal conversion. */
    public PDFDoc(PDDocument document) {
        this.file = null;
        this.document = document;
        handle = NEXT.getAndIncrement();
        OPEN.put(handle, this);
    }

    /** Wraps the document a handle names. */
    public PDFDoc(long handle) {
        PDFDoc doc = OPEN.get(handle);
        this.handle = handle;
        this.file = doc != null ? doc.file : null;
        this.document = doc != null ? doc.document : null;
    }

    public static PDFDoc fromHandle(long handle) {
        return OPEN.get(handle);
    }

    public PDDocument getDocument() {
        PDFDoc registered = OPEN.get(handle);
        return registered != null && registered != this ? registered.getDocument() : document;
    }

    public int getPageCount() {
        PDDocument d = getDocument();
        return d == null ? 0 : d.getNumberOfPages();
    }

    public Page getPage(int pageNum) throws PDFNetException {
        if (pageNum < 1 || pageNum > getPageCount()) {
            throw new PDFNetException("", 0, "PDFDoc.java", "getPage", "no page " + pageNum);
        }
        return new Page(getDocument().getPage(pageNum - 1));
    }

    public boolean unlockWithPassword(String password) {
        if (getDocument() != null) {
            return true;
        }
        try {
            document = Loader.loadPDF(file, password);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getIdentifier() {
        return file != null ? file.getAbsolutePath() : "doc" + handle;
    }

    public void close() {
        OPEN.remove(handle);
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException ignored) {
        }
        document = null;
    }

    /** The stand-in keeps no separate security handler: 0, so callers go to InitSecurityHandler. */
    public static long GetSecurityHandler(long doc) {
        return 0L;
    }

    /** True when the document is open without a password. */
    public static boolean InitSecurityHandler(long doc, Object custom) {
        PDFDoc d = OPEN.get(doc);
        return d != null && d.getDocument() != null;
    }

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void lock() throws PDFNetException {
        lock.writeLock().lock();
    }

    public void unlock() throws PDFNetException {
        lock.writeLock().unlock();
    }

    public void lockRead() throws PDFNetException {
        lock.readLock().lock();
    }

    public void unlockRead() throws PDFNetException {
        lock.readLock().unlock();
    }

    public PageIterator getPageIterator() {
        return new PageIterator(this);
    }

    /** The first top-level outline item, or null when the document has no outline. */
    public Bookmark getFirstBookmark() {
        PDDocumentOutline outline = getDocument() == null ? null : getDocument().getDocumentCatalog().getDocumentOutline();
        return outline == null || outline.getFirstChild() == null ? null : new Bookmark(this, outline.getFirstChild());
    }
}
