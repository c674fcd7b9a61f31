package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.syraria.activities.DocumentListActivity;

/**
 * Only keeps the activity reference; no listener methods are overridden here.
 */
public final class RefreshListener implements SwipeRefreshLayout.f_2 {
    public final DocumentListActivity activity;

    public RefreshListener(DocumentListActivity paramDocumentsActivity1) {
        activity = paramDocumentsActivity1;
    }
}
