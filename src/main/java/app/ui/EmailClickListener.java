/*
 * Builds a mailto intent whose address comes from a string resource and whose subject is the app
 * name, then starts it through a chooser.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.syraria.activities.SettingsActivity;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * Opens a mail app with a feedback mail to the app's address.
 */
public final class EmailClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public EmailClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // ACTION_SENDTO with a mailto URI limits the handlers to apps that send mail, rather than
        // any app that accepts text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email_us)));
    }
}
