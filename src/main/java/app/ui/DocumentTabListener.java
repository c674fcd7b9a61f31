package app.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.syraria.activities.DocumentListActivity;

import tasks.PreferenceHelper;

/**
 * Switches the shown documents when tabs change and remembers the last tab.
 */
public final class DocumentTabListener implements TabLayout.OnTabSelectedListener {
    public final DocumentListActivity activity;
    public final List<String> tabs;

    public DocumentTabListener(DocumentListActivity activity, ArrayList tabs) {
        this.activity = activity;
        this.tabs = tabs;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab item) {
        // The position indexes tabs; it must be below tabs.size() or get throws.
        int position = item.getPosition();
        String tab = tabs.get(position);
        activity.currentFilter = tab;
        DocumentListActivity.filterDocuments(activity, activity.currentFilter);
        PreferenceHelper.init(activity);
        int index = item.getPosition();
        // The same index is stored synchronously under LAST_SELECT_TAB.
        PreferenceHelper.preferences.edit().putInt("LAST_SELECT_TAB", index).commit();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab item) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab item) {
        // Scroll the list back to the top when the current tab is tapped again
        try {
            // Any failure here is only printed.
            activity.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
