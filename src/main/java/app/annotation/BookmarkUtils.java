package app.annotation;

import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkUtils {
    /** The bookmark and its following siblings; the document's first outline item when it is null. */
    public static List<Bookmark> getBookmarks(PDFDoc doc, Bookmark first) {
        List<Bookmark> list = new ArrayList<>();
        Bookmark current = first != null ? first : (doc == null ? null : doc.getFirstBookmark());
        while (current != null && current.isValid()) {
            list.add(current);
            current = current.getNext();
        }
        return list;
    }
}
