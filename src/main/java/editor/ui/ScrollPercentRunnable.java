/*
 * Runs on the editor's UI thread with a scroll position in percent. It shows the percentage and
 * the current page out of the total. It then records the page on the current recent-document entry
 * and writes that entry to the cache. The two steps are in separate try blocks, so a failure while
 * labelling does not stop caching.
 */
package editor.ui;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import app.recent.RecentDocument;
import org.sollerix.EditODTDocumentActivity;

public final class ScrollPercentRunnable implements Runnable {
    public final EditODTDocumentActivity activity;
    public final float scrollPercent;

    @Override
    public final void run() {
        // The label truncates: 37.9 shows as "37%".
        int percent = (int) scrollPercent;
        EditODTDocumentActivity activity = this.activity;
        // The raw float is stored on the activity for later use, not the truncated value.
        activity.scrollPercent = scrollPercent;
        activity.scrollPercentView.setText(percent + "%");
        float currentPage = 0.0F;
        try {
            float lastPageIndex = activity.lastPageIndex;
            // The guard prevents dividing by zero for a one-page document, where lastPageIndex is
            // 0. In that case the page label is left as it was and currentPage stays 0.
            if (lastPageIndex > 0.0F) {
                // With lastPageIndex 4, meaning 5 pages, each page spans 25%. A scroll of 50 gives
                // 50 / 25 + 1 = 3, so the label reads "3/5", and a scroll of 100 gives "5/5".
                currentPage = activity.scrollPercent / (100.0F / lastPageIndex) + 1.0F;
                String pageText = Math.round(currentPage) + "/" + (int) (activity.lastPageIndex + 1.0F);
                SpannableString underlined = new SpannableString(pageText);
                // Underlines the whole label. The flags value of 0 is passed as given.
                underlined.setSpan(new UnderlineSpan(), 0, pageText.length(), 0);
                activity.pageNumberView.setText(underlined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RecentDocument recentDocument = activity.currentDocument;
            if (recentDocument != null) {
                // The stored page is truncated while the label is rounded. At 2.6 the cache gets 2
                // and the label shows 3.
                recentDocument.page = (int) currentPage;
                // The cache is rewritten on every scroll update that reaches this runnable.
                RecentDocument.addToCache(activity, recentDocument);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScrollPercentRunnable(EditODTDocumentActivity activity, float scrollPercent) {
        this.activity = activity;
        this.scrollPercent = scrollPercent;
    }
}
