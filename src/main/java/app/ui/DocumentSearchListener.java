package app.ui;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import app.adapter.DocumentAdapter;
import app.recent.RecentDocument;

/**
 * Filters the document list as the search text changes, matching the query as a case-insensitive
 * substring of each document name. The adapter's full list stays unchanged; only its filtered list
 * is replaced, and then the adapter is told to redraw.
 */
public final class DocumentSearchListener implements SearchView.OnQueryTextListener {
    public final DocumentListActivity activity;

    public DocumentSearchListener(DocumentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        final DocumentAdapter adapter = activity.adapter;
        String message = "onQueryTextChange: " + query;
        Log.d("onQueryTextChange", message);
        // The previous filtered list is emptied before a new list replaces it, so any code still
        // holding the old list sees it empty.
        adapter.filteredDocuments.clear();

        List<RecentDocument> filteredList = new ArrayList();
        adapter.filteredDocuments = filteredList;
        // For example, the query "Rep" matches "Annual report.odt". A null or empty query shows
        // every document.
        if (query != null && !query.isEmpty()) {
            Iterator iterator = adapter.allDocuments.iterator();
            while (iterator.hasNext()) {
                RecentDocument item = (RecentDocument) iterator.next();
                String name = item.name;
                String lowercaseName = name.toLowerCase();
                String lowercaseQuery = query.toLowerCase();
                if (lowercaseName.contains(lowercaseQuery)) {
                    adapter.filteredDocuments.add(item);
                }
            }
        } else {
            List<RecentDocument> list = adapter.allDocuments;
            List<RecentDocument> items = adapter.filteredDocuments;
            items.addAll(list);
        }

        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        // Filtering has already run on each change.
        return true;
    }
}
