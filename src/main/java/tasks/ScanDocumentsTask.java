package tasks;

import java.util.HashMap;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import app.recent.RecentDocument;

/**
 * Scans the storage for documents in the background, keeps what the cache knew of each one
 * (open time, page, page count), stores the result as the new cache and hands it to the callback.
 */
public final class ScanDocumentsTask extends LoadDocumentsTask {

    public ScanDocumentsTask(DocumentListActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    @Override
    protected List<RecentDocument> load() {
        HashMap<String, RecentDocument> cached = new HashMap<>();
        for (RecentDocument document : RecentDocument.loadCachedDocuments(activity)) {
            cached.put(document.path, document);
        }
        List<RecentDocument> found = RecentDocument.findDocuments(activity);
        for (RecentDocument document : found) {
            RecentDocument known = cached.get(document.path);
            if (known != null) {
                document.timestamp = known.timestamp;
                document.page = known.page;
                document.count = known.count;
            }
        }
        RecentDocument.saveCache(activity, found);
        return found;
    }
}
