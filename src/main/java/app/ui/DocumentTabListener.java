package app.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import app.helper.PreferenceStore;

/**
 * Switches the shown documents when tabs change and remembers the last tab.
 */
public final class DocumentTabListener implements TabLayout.d {
    public final DocumentListActivity activity;
    public final List<String> tabs;

    public DocumentTabListener(DocumentListActivity paramDocumentsActivity1, ArrayList paramList1) {
        activity = paramDocumentsActivity1;
        tabs = paramList1;
    }

    @Override
    public final void A(TabLayout.g item) {
        List<String> list = tabs;
        // The value of e indexes tabs; it must be below tabs.size() or get throws.
        int i = item.e;
        String tab = list.get(i);
        activity.currentFilter = tab;
        DocumentListActivity.showTabDocuments(activity, activity.currentFilter);
        PreferenceStore.init(activity);
        int index = item.e;
        // The same index is stored synchronously under LAST_SELECT_TAB.
        PreferenceStore.preferences.edit().putInt("LAST_SELECT_TAB", index).commit();
    }

    @Override
    public final void P(TabLayout.g item) {
    }

    @Override
    public final void k(TabLayout.g item) {
        final DocumentListActivity activity;

        activity = this.activity;
        // Scroll the list back to the top when the current tab is tapped again
        try {
            // Any failure here is only printed.
            activity.recyclerView.f0(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
