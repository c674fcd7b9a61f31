// Stand-in for the AppLovin MAX error (an ad service, not served here).
package com.applovin.mediation;

public class MaxError {
    public String getMessage() {
        return "";
    }
}
