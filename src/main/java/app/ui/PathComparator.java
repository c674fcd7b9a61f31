package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

/**
 * Orders by lowercase extension. Because the arguments are compared reversed, order 1 sorts
 * descending, "txt" before "odt".
 */
public final class PathComparator implements Comparator {
    public final int order;

    public PathComparator(int paramInt1) {
        order = paramInt1;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        String path1 = document1.getExtension();
        String path1Lower = path1.toLowerCase();
        String path2 = document2.getExtension();
        String path2Lower = path2.toLowerCase();
        return path2Lower.compareTo(path1Lower) * order;
    }
}
