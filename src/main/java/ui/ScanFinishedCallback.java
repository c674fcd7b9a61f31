package ui;

import java.util.ArrayList;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import app.recent.RecentDocument;
import app.ui.DismissLoadingRunnable;
import settings.AppSettings;
import tasks.TaskCallback;

/**
 * Ends a load or scan: dismisses the loading dialog, shows the documents in the stored order and
 * runs the follow-up (tabs and the saved tab).
 */
public final class ScanFinishedCallback implements TaskCallback {
    public final DocumentListActivity activity;
    public final Runnable next;

    public ScanFinishedCallback(DocumentListActivity activity, Runnable next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onFinished(List<RecentDocument> documents) {
        new DismissLoadingRunnable(activity).run();
        activity.documents = new ArrayList<>(documents);
        activity.sortDocuments(AppSettings.instance.a);
        if (next != null) {
            next.run();
        }
    }
}
