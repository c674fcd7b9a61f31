/*
 * Sorts recent documents by their timestamp field, and the sign of order sets the direction.
 */
package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

/**
 * Timestamp order: with order 1 the larger timestamp comes first. Equal timestamps compare as 0.
 */
public final class LastOpenedComparator implements Comparator {
    public final int order;

    public LastOpenedComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        long time1 = document1.timestamp;
        long time2 = document2.timestamp;
        if (time2 == time1) {
            return 0;
        }
        boolean isDoc2Newer = time2 > time1;
        // Example with order 1: time1 100 and time2 200 give 1, so doc1 sorts after the newer
        // doc2; order -1 flips this.
        return isDoc2Newer ? order : -order;
    }
}
