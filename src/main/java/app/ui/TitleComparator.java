/*
 * Sorts documents by raw, case-sensitive name, so ASCII uppercase letters sort before lowercase
 * ones. With order 1, "Zeta" precedes "alpha", and -1 reverses this.
 */
package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

public final class TitleComparator implements Comparator {
    public final int order;

    public TitleComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        String title1 = document1.name;
        String title2 = document2.name;
        return title1.compareTo(title2) * order;
    }
}
