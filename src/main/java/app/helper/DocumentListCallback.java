/*
 * Reports a tap on a recent document, or on its more button with an anchor view.
 */
package app.helper;

import android.view.View;

import app.recent.RecentDocument;

public interface DocumentListCallback {
    void onItemClick(RecentDocument document);

    void onMoreClick(View anchor, RecentDocument document);
}
