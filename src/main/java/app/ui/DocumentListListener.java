/*
 * Connects taps in the document list to the activity: row taps go to openDocument, and the more
 * button builds the document's popup menu.
 */
package app.ui;

import org.syraria.activities.DocumentListActivity;

import android.view.View;

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilderKt;

import app.helper.DocumentListCallback;
import app.jalteza.DocumentPopupMenu;
import app.recent.RecentDocument;

/**
 * A row tap opens the document; its more button opens the document menu.
 */
public final class DocumentListListener implements DocumentListCallback {
    public final DocumentListActivity activity;

    public DocumentListListener(DocumentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(RecentDocument document) {
        activity.openDocument(document);
    }

    @Override
    public final void onMoreClick(View anchor, RecentDocument document) {
        // Each tap builds a new menu handler bound to this document, so the chosen action applies
        // to the row whose button was pressed. The popup is anchored to that button.
        MaterialPopupMenuBuilderKt.popupMenu(new DocumentPopupMenu(new DocumentMenuHandler(activity, document))).show(activity, anchor);
    }
}
