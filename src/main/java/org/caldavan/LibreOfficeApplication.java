/*
 * Sets up the process: it restores the chosen UI language before the base context is attached,
 * then starts the AppLovin SDK and the native library when the app is created.
 */
package org.caldavan;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinSdk;

import application.BaseApplication;

import java.util.Locale;

import lo.nativelib.NativeLib;

import app.ui2.AppLovinInitListener;
import app.ui2.LanguageHelper;

public class LibreOfficeApplication extends BaseApplication
{
    public static Handler mainHandler;

    public LibreOfficeApplication() {
        // Shared handler bound to the looper of the thread that constructs the application.
        LibreOfficeApplication.mainHandler = new Handler();
    }

    @Override
    public final void attachBaseContext(final Context context) {
        final String defaultLanguage = Locale.getDefault().getLanguage();
        // Falls back to the device language when no choice has been saved.
        final String language = PreferenceManager.getDefaultSharedPreferences(context).getString("org.caldavan.selected.lang", defaultLanguage);
        LanguageHelper.applyLanguage(context, language);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Each step has its own try, so a failure is only printed and the other step still runs.
        try {
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinInitListener());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NativeLib.ok(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
