/*
 * Keeps the document list behind storage access. onCreate and onResume both call
 * checkStoragePermission, which opens the list and finishes once access is held: read permission
 * below API 30, all-files access from API 30. Until then, the continue button sends the user to
 * the system's all-files access settings on API 30 and up, or requests write permission below it.
 * Back presses do nothing, and the policy link shows a dialog.
 */
package org.syraria.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import base.BaseActivity;

import androidx.core.content.ContextCompat;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.ui.PermissionDialogListener;
import app.ui.StorePermissionCallback;
import app.ui.WritePermissionCallback;

import app.helper.PermissionHelper;

import app.policy.PolicyDialogFragment;

public class StorePermissionActivity extends BaseActivity {

    /**
     * Request code for both all-files settings screens; this class has no result handler, so new
     * access is picked up by the check in onResume.
     */
    int ACTIVITY_RESULT_STORE_PERMISSION = 2296;
    /**
     * Asks for read permission, with StorePermissionCallback handling the answer.
     */
    public static void requestStoragePermission(final StorePermissionActivity activity) {
        PermissionHelper.requestPermission(activity, new StorePermissionCallback(activity), "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void showPermissionDialog(final StorePermissionActivity activity) {
        final String title = activity.getResources().getString(R.string.permission_required);
        final String message = activity.getResources().getString(R.string.storage_permission_required_setting);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the positive button does.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, new PermissionDialogListener(activity)).setCancelable(false).show();
    }

    /**
     * When access is missing nothing happens, and the screen stays up for the continue button.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 30) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.openDocumentList();
                this.finish();
            }
        }
        else if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            this.openDocumentList();
            this.finish();
        }
    }

    public final void openDocumentList() {
        this.startActivity(new Intent(this, DocumentListActivity.class));
        this.overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set; if access is already held, the list opens and finish is
        // requested, but the rest of onCreate still runs.
        this.checkStoragePermission();
        this.setContentView(R.layout.activity_store_permission);
        try {
            getSupportActionBar().hide();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Build.VERSION.SDK_INT >= 30) {
                    final StorePermissionActivity activity = StorePermissionActivity.this;
                    if (Build.VERSION.SDK_INT >= 30) {
                        try {
                            // Opens this app's own all-files access page; if that intent fails,
                            // the general settings list is opened instead.
                            final Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse(String.format("package:%s", activity.getApplicationContext().getPackageName())));
                            activity.startActivityForResult(intent, activity.ACTIVITY_RESULT_STORE_PERMISSION);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            final Intent intent = new Intent();
                            intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                            activity.startActivityForResult(intent, activity.ACTIVITY_RESULT_STORE_PERMISSION);
                        }
                    }
                    else {
                        activity.openDocumentList();
                    }
                }
                else {
                    final StorePermissionActivity activity = StorePermissionActivity.this;
                    // Below API 30, both read and write must be granted; if either is missing,
                    // only write permission is requested.
                    boolean granted = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                    granted = (granted && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
                    if (!granted) {
                        PermissionHelper.requestPermission(activity, new WritePermissionCallback(activity), "android.permission.WRITE_EXTERNAL_STORAGE");
                        return;
                    }
                    // Here the list opens without finishing, unlike in checkStoragePermission.
                    activity.openDocumentList();
                }
            }
        });
        this.findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new PolicyDialogFragment().show(StorePermissionActivity.this.getSupportFragmentManager(), "");
            }
        });
    }
    /**
     * Rechecks on return from settings or a permission dialog, so a grant made there opens the
     * list.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.checkStoragePermission();
    }
    // back presses are ignored on this screen
    @Override
    public final void onBackPressed() {
    }
}
