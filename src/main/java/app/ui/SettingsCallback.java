/*
 * Holds the settings activity as a selection listener and declares no methods of its own.
 */
package app.ui;

import org.syraria.activities.SettingsActivity;

import app.selection.Selector;

public final class SettingsCallback implements Selector.SelectionListener {
    public final SettingsActivity activity;

    public SettingsCallback(SettingsActivity activity) {
        this.activity = activity;
    }
}
