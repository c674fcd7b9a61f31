/*
 * Opens the storage permission screen as soon as it is created, then finishes so it does not stay
 * in the back stack.
 */
package org.syraria.activities;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

public class SplashActivity extends BaseActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent intent = new Intent(getApplicationContext(), StorePermissionActivity.class);
        startActivity(intent);

        finish();
    }
}
