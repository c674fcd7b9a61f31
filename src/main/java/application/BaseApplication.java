/*
 * Registers itself for activity lifecycle callbacks and copies the most recently created or
 * resumed activity into the static PermissionHelper.currentActivity.
 */
package application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.helper.PermissionHelper;

/**
 * Keeps track of the activity in the foreground, which dialogs shown from outside an activity
 * (the interstitial flow) attach to.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Setting the field on create as well as on resume fills it before the activity's first
        // onResume.
        PermissionHelper.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PermissionHelper.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only if the destroyed activity is still the current one. If another
        // activity was created or resumed since, that newer reference is kept.
        if (PermissionHelper.currentActivity == activity) {
            PermissionHelper.currentActivity = null;
        }
    }
}
