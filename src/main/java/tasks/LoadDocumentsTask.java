/*
 * Runs load() on one shared background thread and posts the resulting list to the callback on the
 * activity's UI thread. Subclasses override load() to change where the list comes from.
 */
package tasks;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.syraria.activities.DocumentListActivity;

import app.recent.RecentDocument;

/**
 * Reads the cached document list in the background and hands it to the callback on the UI thread.
 */
public class LoadDocumentsTask {
    /**
     * One static single-thread executor serves every task, so loads and scans run one at a time in
     * the order they were submitted.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final DocumentListActivity activity;
    public final TaskCallback callback;

    public LoadDocumentsTask(DocumentListActivity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    protected List<RecentDocument> load() {
        return RecentDocument.loadCachedDocuments(activity);
    }

    public final void execute() {
        EXECUTOR.execute(() -> {
            final List<RecentDocument> documents = load();
            activity.runOnUiThread(() -> callback.onFinished(documents));
        });
    }
}
