/*
 * Sorts documents by lowercase extension with the operands reversed. With order 1, "pdf" comes
 * before "doc" (Z to A), and -1 gives A to Z. Equal extensions compare as 0.
 */
package app.ui;

import java.util.Comparator;

import app.recent.RecentDocument;

public final class ExtensionComparator implements Comparator {
    public final int order;

    public ExtensionComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        String extension1 = document1.getExtension();
        String extension1Lower = extension1.toLowerCase();
        String extension2 = document2.getExtension();
        String extension2Lower = extension2.toLowerCase();
        return extension2Lower.compareTo(extension1Lower) * order;
    }
}
