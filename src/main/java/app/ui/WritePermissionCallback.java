/*
 * Handles the answer to the storage write permission request. Accepting moves on to the activity's
 * storage permission request.
 */
package app.ui;

import org.syraria.activities.StorePermissionActivity;

import app.helper.PermissionCallback;
import app.helper.PermissionHelper;
import androidx.core.app.ActivityCompat;

public final class WritePermissionCallback implements PermissionCallback {
    public final StorePermissionActivity activity;

    public WritePermissionCallback(StorePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        StorePermissionActivity.requestStoragePermission(activity);
    }

    @Override
    public final void onRejected() {
        // After a plain denial, the write permission is requested again with a new callback of
        // this class. This repeats until the permission is granted or the user stops further
        // prompts, and then the permission dialog is shown.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (showRationale) {
            PermissionHelper.requestPermission(activity, new WritePermissionCallback(activity), "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            StorePermissionActivity.showPermissionDialog(activity);
        }
    }
}
