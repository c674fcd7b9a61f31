// Stand-in for AppLovin's internal static logger (outside code): writes to the Android log.
package com.applovin.impl;

import android.util.Log;

public final class oc {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
