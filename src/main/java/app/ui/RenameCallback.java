package app.ui;

import org.syraria.activities.DocumentListActivity;

import java.io.File;
import java.util.List;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.helper.RenameListener;
import app.recent.RecentDocument;

/**
 * Holds the activity and the document being renamed; the rename dialog's buttons receive it.
 */
public final class RenameCallback implements RenameListener {
    public final DocumentListActivity activity;
    public final RecentDocument item;

    public RenameCallback(DocumentListActivity activity, RecentDocument item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The dialog edits the file name before its first dot; the rest (the extension) is kept. The
     * file is renamed, then the entry in the list and in the cache takes the new name and path. An
     * existing file of that name is never replaced.
     */
    @Override
    public final void onRename(String newName) {
        File file = new File(item.path);
        String fileName = file.getName();
        int dot = fileName.indexOf('.');
        File renamed = new File(file.getParentFile(), newName + (dot < 0 ? "" : fileName.substring(dot)));
        if (renamed.equals(file)) {
            return;
        }
        if (renamed.exists() || !file.renameTo(renamed)) {
            activity.showMessage(R.string.error_rename_file);
            return;
        }
        String oldPath = item.path;
        item.path = renamed.getPath();
        item.name = renamed.getName();
        List<RecentDocument> cached = RecentDocument.loadCachedDocuments(activity);
        for (RecentDocument document : cached) {
            if (oldPath.equals(document.path)) {
                document.path = item.path;
                document.name = item.name;
            }
        }
        RecentDocument.saveCache(activity, cached);
        activity.adapter.notifyDataSetChanged();
    }
}
