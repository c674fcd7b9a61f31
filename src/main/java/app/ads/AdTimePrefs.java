package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class AdTimePrefs {

    /**
     * Save the timestamp of when an interstitial ad was last shown.
     */
    public static void saveLastShownTime(Context context) {
        try {
            // The "MY_ADS" file and this key must match the ones read in
            // isIntervalElapsed.
            SharedPreferences.Editor editor = context.getSharedPreferences("MY_ADS", Context.MODE_PRIVATE).edit();
            editor.putLong("LAST_TIME_SHOW_INTERSTITIAL_ADS", System.currentTimeMillis());
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if 1 hour has elapsed since the last interstitial ad was shown.
     * @return true if ads can be shown, false otherwise
     */
    public static boolean isIntervalElapsed(Context context) {
        long lastTime = 0L;

        boolean elapsed = false;
        try {
            SharedPreferences adPrefs = context.getSharedPreferences("MY_ADS", Context.MODE_PRIVATE);
            // If no time was ever saved this returns 0, so the offset is huge and the first ad is
            // allowed.
            lastTime = adPrefs.getLong("LAST_TIME_SHOW_INTERSTITIAL_ADS", 0);
            long currentTime = System.currentTimeMillis();
            // Integer division truncates, so 3599999 ms gives 3599 s, which is still too soon. A
            // clock set backwards gives a negative offset and blocks ads.
            long offsetSeconds = (currentTime - lastTime) / 1000L;

            Log.d("lastTime", "lastTime: " + lastTime);
            Log.d("currentTime: ", "currentTime: " + currentTime);
            Log.d("offset_seconds: ", "offset_seconds: " + offsetSeconds);

            // Ads can only be shown if 1 hour (3600 seconds) has passed
            elapsed = offsetSeconds >= 3600;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsed;
    }
}
