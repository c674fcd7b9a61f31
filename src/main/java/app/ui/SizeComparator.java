/*
 * Sorts documents by size. With order 1, larger files come first (sizes 10 and 20 return 1,
 * putting the 20 first), and -1 puts smaller files first.
 */
package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

public final class SizeComparator implements Comparator {
    public final int order;

    public SizeComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        boolean isDoc2Larger = document2.size > document1.size;
        // Equal sizes return 0.
        return isDoc2Larger ? order : document1.size == document2.size ? 0 : -order;
    }
}
