/*
 * Any click opens a new policy dialog fragment through the settings activity's support fragment
 * manager, tagged with an empty string.
 */
package app.ui;

import android.view.View;

import org.syraria.activities.SettingsActivity;

import app.policy.PolicyDialogFragment;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new PolicyDialogFragment().show(activity.getSupportFragmentManager(), "");
    }
}
