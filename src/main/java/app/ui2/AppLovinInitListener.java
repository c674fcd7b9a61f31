/*
 * Logs a debug line under the AppLovinSdk tag when the AppLovin SDK reports that initialization is
 * done, and ignores the configuration.
 */
package app.ui2;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        Log.d("AppLovinSdk", "AppLovinSdk Init Success");
    }
}
