/*
 * Shows the settings screen with a back arrow, a fixed version label, and click handlers for the
 * version, email, rating, sharing and policy rows.
 */
package org.syraria.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import base.BaseActivity;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.ui.EmailClickListener;
import app.ui.RateClickListener;
import app.ui.SettingsDialogClickListener;
import app.ui.ShareClickListener;
import app.ui.VersionClickListener;

public class SettingsActivity extends BaseActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try
        {
            // If getSupportActionBar returns null, the title is already set and the error is only
            // printed.
            setTitle(R.string.version); getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        final SharedPreferences preferences = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        preferences.getBoolean("KEY_IS_REQUIRE_PASSWORD", false);
        preferences.getString("KEY_PASSWORD_VALUE", "");
        ((TextView) this.findViewById(R.id.versionNumber)).setText("ODT File Reader 1.0.82");
        this.findViewById(R.id.versionNumber).setOnClickListener(new VersionClickListener());
        this.findViewById(R.id.emailUs).setOnClickListener(new EmailClickListener(this));
        this.findViewById(R.id.rateUs).setOnClickListener(new RateClickListener(this));
        this.findViewById(R.id.shareApp).setOnClickListener(new ShareClickListener(this));
        this.findViewById(R.id.policy).setOnClickListener(new SettingsDialogClickListener(this));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // The toolbar's up arrow acts like back, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
           onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
