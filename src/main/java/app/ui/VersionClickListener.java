/*
 * Reads the installed version name from the package manager and shows it in a dialog titled with
 * the app name.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * Shows the app's name and installed version.
 */
public final class VersionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        // Stays empty if the lookup throws, so the dialog then shows only the version label
        // followed by a space.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.version) + " " + version)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
