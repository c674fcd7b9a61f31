/*
 * Maps the string-resource ids of the toolbar overflow menu to actions: sort opens the sort menu
 * at the anchor view, version opens the settings screen, and scan rescans the documents.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.syraria.activities.DocumentListActivity;
import org.syraria.activities.SettingsActivity;

/**
 * Runs actions from the toolbar overflow menu. Unknown ids are ignored.
 */
public final class ToolbarMenuHandler implements Function1<Integer, Unit> {
    public final DocumentListActivity activity;
    public final View anchorView;

    public ToolbarMenuHandler(DocumentListActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public final Unit invoke(Integer itemId) {
        // A null id throws on unboxing before any branch runs.
        if (itemId == R.string.sort) {
            activity.showSortMenu(anchorView);
        } else if (itemId == R.string.version) {
            Class activityClass = SettingsActivity.class;
            // The intent is built on the application context but started from the activity, so the
            // settings screen opens in the activity's task.
            Intent intent = new Intent(activity.getApplicationContext(), activityClass);
            activity.startActivity(intent);
        } else if (itemId == R.string.scan) {
            activity.startScan();
        }

        return Unit.INSTANCE;
    }
}
