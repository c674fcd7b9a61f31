// Stand-in for the ad SDK's mediation adapter wrapper: only the name lookup the app calls.
package com.applovin.impl.mediation;

public class g {
    public static String c(g adapter) {
        return adapter.getClass().getSimpleName();
    }
}
