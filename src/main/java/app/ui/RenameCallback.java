package app.ui;

import org.syraria.activities.DocumentListActivity;

import app.helper.RenameListener;
import app.recent.RecentDocument;

/**
 * Holds the activity and the document being renamed; the rename dialog's buttons receive it.
 */
public final class RenameCallback implements RenameListener {
    public final DocumentListActivity activity;
    public final RecentDocument item;

    public RenameCallback(DocumentListActivity paramDocumentsActivity1, RecentDocument paramRecentDocument1) {
        activity = paramDocumentsActivity1;
        item = paramRecentDocument1;
    }
}
