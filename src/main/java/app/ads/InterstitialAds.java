package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Random;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.helper.PermissionHelper;

/**
 * Holds one shared MaxInterstitialAd and the activity that last displayed it. All state here is
 * static.
 */
public final class InterstitialAds {

    /**
     * Asks the user before showing the interstitial. The ad shows only after OK is tapped.
     */
    public static void showReadyDialog(Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                Context activity;
                // The interval is checked again when OK is tapped, since the dialog may have been
                // waiting.
                if (AdTimePrefs.isIntervalElapsed(context)) {
                    interstitialAd.showAd();
                }
                // The time is saved after OK even if the ad was not shown, so the next hour counts
                // from the tap.
                activity = context;
                AdTimePrefs.saveLastShownTime(activity);
            }
        };
        try {
            AlertDialog.Builder dlgAlert;
            AlertDialog dlg;
            // An AlertDialog needs an activity window, so the foreground activity is preferred
            // over the given context. A failure to show is caught and logged.
            android.app.Activity a = PermissionHelper.getCurrentActivity();
            if (a != null) {
                dlgAlert = new AlertDialog.Builder(a);
                dlg = dlgAlert.create();
            }
            else {
                dlgAlert = new AlertDialog.Builder(context);
                dlg = dlgAlert.create();
            }
            dlg.setTitle("GET READY!");
            dlg.setMessage("Time for a short sponsored session");
            // Not cancelable, so back and outside taps cannot dismiss it without running the
            // runnable.
            dlg.setCancelable(false);
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new RunnableClickListener(runnable));

            dlg.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns early within the hour. Otherwise it shows the dialog now if an ad is ready, or loads
     * one and shows the dialog from onAdLoaded.
     */
    public static void showInterstitial(android.app.Activity activity) {
        try {
            boolean isIntervalElapsed = AdTimePrefs.isIntervalElapsed(activity);
            if(!isIntervalElapsed) {
                Log.d("showInterstitialAd", "ADS_NOT_SHOW (Need more time)");
                return;
            }
            Log.d("showInterstitialAd", "ADS_REQUESTING_INTERSTITIAL");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Created once and reused, so later calls keep the activity passed to the first
            // constructor call.
            if(interstitialAd == null) {
                interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
            }

            // The listener is replaced on every call, so callbacks capture the activity from the
            // latest call.
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("MAX_AD", "onAdLoaded");
                    if (interstitialAd.isReady()) {
                        try {
                            showReadyDialog(activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d("MAX_AD", "onAdDisplayed");

                    // Saved again at display, so the hour counts from the actual impression.
                    AdTimePrefs.saveLastShownTime(activity);
                    try {
                        android.app.Activity a = PermissionHelper.getCurrentActivity();
                        if (a != null) {
                            // Kept so that onAdClicked can finish the activity showing the ad.
                            InterstitialAds.activity = a;

                            final int LAYOUT_FLAG;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION;
                            } else {
                                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the overlay
                            // reach the ad window beneath it.
                            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,LAYOUT_FLAG,WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                            mParams.gravity = Gravity.CENTER | Gravity.TOP;

                            final ViewManager mWindowManager = (WindowManager) a.getSystemService(Service.WINDOW_SERVICE);

                            LayoutInflater mLayoutInflater = (LayoutInflater)a.getSystemService(Service.LAYOUT_INFLATER_SERVICE);

                            // Overlay with a close button and a short countdown shown over the ad
                            final View mFloatingView = mLayoutInflater.inflate(R.layout.ad_overlay_interstitial, null);

                            View mFloatingWidgetClose = mFloatingView.findViewById(R.id.closeButton);
                            // The close button finishes the current activity rather than removing
                            // the overlay.
                            mFloatingWidgetClose.setOnClickListener(new FinishClickListener(a));

                            mWindowManager.addView(mFloatingView, mParams);
                            overlay = mFloatingView;

                            try {
                                Button timeText = (Button) mFloatingView.findViewById(R.id.timeText);
                                timeText.setVisibility(View.VISIBLE);
                                // nextFloat() is in [0, 1), so this is in [1, 3) and truncates to
                                // 1 or 2. The countdown therefore lasts 1000 or 2000 ms.
                                long timeRandom = (long) (new Random().nextFloat() * 2.0F + 1.0F);
                                long countdownTimerTime = timeRandom * 1000L;
                                new ButtonCountdownTimer(countdownTimerTime, timeText).start();
                            } catch (Exception ex) {
                                // If the timer cannot start, for an Exception or an Error, the
                                // countdown button is hidden instead of showing stale text.
                                try {
                                    View timeText = mFloatingView.findViewById(R.id.timeText);
                                    timeText.setVisibility(View.GONE);

                                } catch (Exception io) {
                                    io.printStackTrace();
                                }
                                ex.printStackTrace();
                            } catch (Error io) {
                                try {
                                    View timeText = mFloatingView.findViewById(R.id.timeText);
                                    timeText.setVisibility(View.GONE);
                                } catch (Exception io2) {
                                    io2.printStackTrace();
                                }
                                io.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("MAX_AD", "onAdHidden");
                    try {
                        // The overlay leaves the window it was added to with the ad.
                        if (overlay != null) {
                            ((ViewManager) overlay.getContext().getSystemService(Service.WINDOW_SERVICE)).removeView(overlay);
                            overlay = null;
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d("MAX_AD", "onAdClicked");
                    try {
                        if(InterstitialAds.activity != null) {
                            Log.d("MAX_AD", "onAdClicked OKOKOK");
                            // Finishes the activity stored when the ad was displayed.
                            InterstitialAds.activity.finish();
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d("MAX_AD", "onAdLoadFailed");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d("MAX_AD", "onAdDisplayFailed");
                    // After a reload, a successful load reaches onAdLoaded and offers the dialog
                    // again.
                    interstitialAd.loadAd();
                }
            });

            if (interstitialAd.isReady()) {
                showReadyDialog(activity);
            } else {
                interstitialAd.loadAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Activity activity;
    // The overlay over the displayed ad, until the ad is hidden.
    public static View overlay;
    public static MaxInterstitialAd interstitialAd;
}
