package app.ui;

import com.google.android.material.tabs.TabLayout;

import org.syraria.activities.DocumentListActivity;

/**
 * Runs on the tab layout with the tab's position, read when run, not when constructed.
 */
public final class ScrollToTabRunnable implements Runnable {
    public final DocumentListActivity activity;
    public final TabLayout.Tab tab;

    public ScrollToTabRunnable(DocumentListActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void run() {
        TabLayout tabLayout = activity.tabLayout;
        int position = tab.getPosition();
        tabLayout.setScrollPosition(position, 0.0F, true, true);
    }
}
