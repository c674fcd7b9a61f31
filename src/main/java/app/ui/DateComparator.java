/*
 * Orders recent documents by the timestamp in their date text, parsed with the pattern "dd MMM
 * yyyy, HH:mm:ss" in the default locale, and the order field sets the direction.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import app.recent.RecentDocument;

public final class DateComparator implements Comparator {
    /**
     * With order 1, newer documents sort first; with -1, older ones sort first. Any other value
     * only scales the result.
     */
    public final int order;

    public DateComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object doc1, Object doc2) {
        RecentDocument document1 = (RecentDocument) doc1;
        RecentDocument document2 = (RecentDocument) doc2;
        // A date text that fails to parse leaves its time at 0, so that document counts as the
        // oldest.
        long date1 = 0L;
        {
            String dateStr = document1.dateText;
            try {
                String pattern = "dd MMM yyyy, HH:mm:ss";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                date1 = format.parse(dateStr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long date2 = 0L;
        {
            String dateStr = document2.dateText;
            try {
                String pattern = "dd MMM yyyy, HH:mm:ss";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                date2 = format.parse(dateStr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example with order 1: date1 100 and date2 200 return 1, so document2 sorts ahead of
        // document1.
        boolean isDoc2Newer = date2 > date1;
        // Equal dates return 0.
        return isDoc2Newer ? order : date1 == date2 ? 0 : -order;
    }
}
