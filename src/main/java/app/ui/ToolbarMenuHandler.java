package app.ui;

import android.content.Intent;
import android.view.View;

import app.callback.MenuCallback;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.syraria.activities.DocumentListActivity;
import org.syraria.activities.SettingsActivity;

/**
 * Runs actions from the toolbar overflow menu. Unknown ids are ignored and null is returned.
 */
public final class ToolbarMenuHandler implements MenuCallback {
    public final DocumentListActivity activity;
    public final View anchorView;

    public ToolbarMenuHandler(DocumentListActivity paramDocumentsActivity, View paramView) {
        activity = paramDocumentsActivity;
        anchorView = paramView;
    }

    @Override
    public final Object onSelected(Object paramObject) {
        final DocumentListActivity activity = this.activity;
        final View anchorView = this.anchorView;
        Integer itemId = (Integer) paramObject;
        if (itemId == R.string.sort) {
            activity.showSortMenu(anchorView);
        } else if (itemId == R.string.version) {
            // startActivity is called on the activity, so the application-context intent needs no
            // FLAG_ACTIVITY_NEW_TASK.
            Class activityClass = SettingsActivity.class;
            Intent intent = new Intent(activity.getApplicationContext(), activityClass);
            activity.startActivity(intent);
        } else if (itemId == R.string.scan) {
            activity.startScan();
        }

        return null;
    }
}
