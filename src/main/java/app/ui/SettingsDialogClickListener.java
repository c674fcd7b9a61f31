package app.ui;

import android.view.View;

import org.syraria.activities.SettingsActivity;

import app.policy.PolicyDialogFragment;

/**
 * Click listener that opens the policy dialog from the settings screen.
 */
public final class SettingsDialogClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity paramSettingsActivity) {
        activity = paramSettingsActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Each click shows a new PolicyDialogFragment under an empty tag.
        new PolicyDialogFragment().show(activity.getSupportFragmentManager(), "");
    }
}
