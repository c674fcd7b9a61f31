package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.syraria.activities.StorePermissionActivity;

/**
 * Opens the app's details in the system settings, where the storage permission can be granted;
 * the screen checks again when the user comes back.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final StorePermissionActivity activity;

    public PermissionDialogListener(StorePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
