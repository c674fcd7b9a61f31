/*
 * Refreshes the activity's empty-state view whenever the adapter reports a full data change. Only
 * onChanged is overridden, so item-range notifications such as notifyItemRemoved do not update it.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import org.syraria.activities.DocumentListActivity;

public final class DocumentListObserver extends RecyclerView.AdapterDataObserver {
    public final DocumentListActivity activity;

    public DocumentListObserver(DocumentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        activity.updateEmptyState(activity.adapter);
    }
}
