/*
 * Listens to a MAX banner ad view and reveals the banner once an ad loads. Its public adView and
 * container fields must be assigned before the first load callback arrives. Every other callback
 * is left empty or only logs.
 */
package app.ads;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public final class BannerAdListener implements MaxAdViewAdListener, MaxAdRevenueListener {

    // MAX Ad Listener
    @Override
    public final void onAdLoaded(final MaxAd maxAd) {
        // The ad view and its container are both made visible, so both can stay hidden until there
        // is something to show.
        adView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // A failed load is only logged, with no retry, and the views keep whatever visibility they
        // had.
        Log.e("MAX_BANNER_ADS", "onAdLoadFailed");
    }

    @Override
    public final void onAdClicked(final MaxAd ad) {
    }

    @Override
    public final void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public final void onAdHidden(final MaxAd ad) {
    }

    @Override
    public final void onAdExpanded(final MaxAd ad) {
    }

    @Override
    public final void onAdCollapsed(final MaxAd ad) {
    }

    @Override
    public final void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
    }

    @Override
    public final void onAdRevenuePaid(final MaxAd ad) {
    }

    /**
     * Public fields read by onAdLoaded and filled in by whoever attaches this listener.
     */
    public MaxAdView adView;
    public FrameLayout container;
}
