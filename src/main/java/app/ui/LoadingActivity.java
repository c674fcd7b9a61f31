/*
 * Base activity that owns one modal loading dialog and a toast helper for its subclasses. onCreate
 * builds the dialog and colors the action bar. ShowLoadingRunnable and DismissLoadingRunnable show
 * and hide the same dialog through the shared field.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public class LoadingActivity extends BaseActivity {
    /**
     * This field stays null until createLoadingDialog succeeds. ShowLoadingRunnable builds the
     * dialog on demand while the field is still null.
     */
    public AlertDialog loadingDialog;

    public final void createLoadingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.loading_alert, null);
            builder.setView(dialogView);
            loadingDialog = builder.create();
            // Neither back nor an outside tap closes the dialog; only dismiss() does.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread, because both the string lookup and the toast run on the UI
     * thread. runOnUiThread runs at once when the caller is already on that thread. Any failure,
     * such as an unknown resource id, is only printed.
     */
    public final void showMessage(final int resId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String message = getResources().getString(resId);
                        // Display the toast on the UI thread
                        try {
                            runOnUiThread(new ToastRunnable(LoadingActivity.this, message));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createLoadingDialog();

        try {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.background_private));
            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // then only prints the error.
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
            getSupportActionBar().setElevation(0.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
