/*
 * Sorts documents by name, ignoring case. Order 1 gives A to Z ("alpha" before "Beta"), and -1
 * reverses it.
 */
package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

public final class NameComparator implements Comparator {
    public final int order;

    public NameComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        return document1.name.toLowerCase().compareTo(document2.name.toLowerCase()) * order;
    }
}
