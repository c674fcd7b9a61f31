/*
 * Handles the answer to the storage read permission request. Accepting opens the document list.
 */
package app.ui;

import org.syraria.activities.StorePermissionActivity;

import app.helper.PermissionCallback;
import androidx.core.app.ActivityCompat;

public final class StorePermissionCallback implements PermissionCallback {
    public final StorePermissionActivity activity;

    public StorePermissionCallback(StorePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        activity.openDocumentList();
    }

    @Override
    public final void onRejected() {
        // The rationale check is true after a plain denial, so the request is made again. It is
        // false after the user chose not to be asked again, and then the permission dialog is
        // shown instead.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE");
        if (showRationale) {
            StorePermissionActivity.requestStoragePermission(activity);
        } else {
            StorePermissionActivity.showPermissionDialog(activity);
        }
    }
}
