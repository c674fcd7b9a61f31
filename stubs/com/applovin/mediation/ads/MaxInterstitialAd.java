// Stand-in for the AppLovin MAX interstitial (an ad service, not served here): a load reports success; showing opens a plain full-screen "Ad" screen, reported displayed once it is in front and hidden when it closes.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private static MaxInterstitialAd showing;
    private final String adUnitId;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds on the next main-loop turn here, while the SDK fetches an ad over the
     * network and can report onAdLoadFailed.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(adUnitId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a plain placeholder screen of its own, not an ad served from the network.
     */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = this;
        activity.getApplicationContext().startActivity(new Intent(activity, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The ad screen: a plain full-screen placeholder. */
    public static class AdActivity extends Activity {
        private MaxInterstitialAd ad;
        private boolean displayed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ad = showing;
            TextView view = new TextView(this);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setTextColor(Color.DKGRAY);
            setContentView(view);
        }

        @Override
        protected void onResume() {
            super.onResume();
            if (!displayed && ad != null && ad.listener != null) {
                displayed = true;
                ad.listener.onAdDisplayed(new MaxAd(ad.adUnitId));
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (displayed && ad.listener != null) {
                ad.listener.onAdHidden(new MaxAd(ad.adUnitId));
            }
        }
    }
}
