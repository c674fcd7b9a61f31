/*
 * Deletes a document's file from disk, then drops the document from the activity's list, from both
 * adapter lists and from the cached list kept in preferences, and reports the outcome with a
 * message. call returns false when the file could not be deleted and true otherwise.
 */
package app.ui;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.adapter.DocumentAdapter;
import com.google.gson.Gson;

import tasks.PreferenceHelper;
import app.recent.RecentDocument;

import org.syraria.activities.DocumentListActivity;

public final class DeleteFileCallable implements Callable {
    public final DocumentListActivity activity;
    public final RecentDocument item;

    public DeleteFileCallable(DocumentListActivity activity, RecentDocument item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object call() throws Exception {

        boolean deleted = new File(item.path).delete();

        // When deletion fails, nothing in the list, the adapter or the cache changes.
        if (!deleted) {
            activity.showMessage(R.string.error_delete_file);
            return false;
        }

        activity.documents.remove(item);
        DocumentAdapter adapter = activity.adapter;
        List<RecentDocument> documents = activity.documents;
        // Both adapter lists are rebuilt as fresh copies of the activity's list, so any search
        // filter is cleared and every remaining document is shown.
        adapter.allDocuments = new ArrayList<>();
        adapter.filteredDocuments = new ArrayList<>();
        adapter.allDocuments.addAll(documents);
        adapter.filteredDocuments.addAll(documents);
        adapter.notifyDataSetChanged();
        removeFromCache(activity, item);
        activity.showMessage(R.string.delete_successfully);
        activity.updateSubtitle(activity.currentFilter);
        return true;
    }

    /**
     * Removes the first cached entry whose path equals the item's path, then writes the whole list
     * back as JSON under "DOCUMENT_LIST_KEY".
     */
    private void removeFromCache(DocumentListActivity activity, RecentDocument item) {
        String tag = "removeFromCache";
        String msg = "removeFromCache : ".concat(item.path);
        Log.d(tag, msg);
        List<RecentDocument> documentList = RecentDocument.loadCachedDocuments(activity);

        for (RecentDocument cached : documentList) {
            String cachedPath = cached.path;
            if (cachedPath.equals(item.path)) {
                // The break is needed, because continuing a for-each loop after removing from the
                // list may throw ConcurrentModificationException.
                documentList.remove(cached);
                break;
            }
        }
        PreferenceHelper.init(activity);
        Gson converter = new Gson();
        String content = converter.toJson(documentList);
        // commit writes the preference synchronously on the calling thread, before the success
        // message is queued.
        PreferenceHelper.preferences.edit().putString("DOCUMENT_LIST_KEY", content).commit();
    }
}
