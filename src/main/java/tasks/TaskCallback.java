package tasks;

import java.util.List;

import app.recent.RecentDocument;

/**
 * Told on the UI thread when a load or scan task has its documents.
 */
public interface TaskCallback {
    default void onFinished(List<RecentDocument> documents) {
    }
}
