package app.ui;

import org.syraria.activities.DocumentListActivity;

import app.helper.DocumentListCallback;

/**
 * Only keeps the activity reference; no callback methods are overridden here.
 */
public final class DocumentListListener implements DocumentListCallback {
    public final DocumentListActivity activity;

    public DocumentListListener(DocumentListActivity paramDocumentsActivity1) {
        activity = paramDocumentsActivity1;
    }
}
