// Stand-in for the AppLovin SDK's configuration (an ad service, not served here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
