/*
 * Sends plain text holding the store web link built from the package name, with the app name as
 * subject, to whichever app the user picks.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import org.syraria.activities.SettingsActivity;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * Shares the link to the app's store page through a chooser.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public ShareClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text/plain type lets ACTION_SEND offer apps that accept plain text, and
        // createChooser shows the picker even when a default handler exists.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }
}
