package ui;

import java.util.ArrayList;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import app.recent.RecentDocument;
import app.ui.DismissLoadingRunnable;
import tasks.TaskCallback;

/**
 * Ends a load or scan: dismisses the loading dialog, shows the selected tab's documents in the
 * stored order and runs the follow-up (tabs and the saved tab).
 */
public final class LoadFinishedCallback implements TaskCallback {
    public final DocumentListActivity activity;
    public final Runnable next;

    public LoadFinishedCallback(DocumentListActivity activity, Runnable next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onFinished(List<RecentDocument> documents) {
        new DismissLoadingRunnable(activity).run();
        activity.documents = new ArrayList<>(documents);
        // Reselecting the selected tab doesn't filter, so the new documents are filtered here.
        DocumentListActivity.filterDocuments(activity, activity.currentFilter);
        if (next != null) {
            next.run();
        }
    }
}
