/*
 * Connects the pull-to-refresh gesture to the activity's document scan.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.syraria.activities.DocumentListActivity;

/**
 * Pull to refresh rescans the documents and stops the spinner.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DocumentListActivity activity;

    public RefreshListener(DocumentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // The spinner is cleared as soon as startScan returns, not when the scan work it starts
        // finishes.
        activity.startScan();
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
