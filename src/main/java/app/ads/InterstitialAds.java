/*
 * Shows a MAX interstitial at most once per hour, after a non-cancelable "get ready" dialog.
 * showInterstitial checks the hour gap through AdTimePrefs and reuses one static ad object. It
 * either shows the dialog at once or loads an ad, and onAdLoaded then shows the dialog. Pressing
 * OK shows the ad and records the time. While the ad is displayed, an overlay with a close button
 * and a short countdown sits in the foreground activity's window; the static activity and overlay
 * fields carry that state to the later hide and click callbacks.
 */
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

public final class InterstitialAds {

    public static void showReadyDialog(Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // The gap is checked again at OK time, so an ad shown since the dialog opened
                // blocks this one. The time is then saved whether or not the ad was shown, so
                // pressing OK always restarts the hour.
                if (AdTimePrefs.isIntervalElapsed(context)) {
                    interstitialAd.showAd();
                }
                AdTimePrefs.saveLastShownTime(context);
            }
        };
        try {
            AlertDialog.Builder builder;
            AlertDialog dialog;
            // The dialog is built on the activity returned by PermissionHelper.getCurrentActivity
            // when that is non-null, and otherwise on the given context.
            android.app.Activity foreground = PermissionHelper.getCurrentActivity();
            if (foreground != null) {
                builder = new AlertDialog.Builder(foreground);
                dialog = builder.create();
            }
            else {
                builder = new AlertDialog.Builder(context);
                dialog = builder.create();
            }
            dialog.setTitle("GET READY!");
            dialog.setMessage("Time for a short sponsored session");
            // Back and outside touches cannot dismiss the dialog, so only OK closes it, and OK
            // also runs the ad step.
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new RunnableClickListener(runnable));

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showInterstitial(android.app.Activity activity) {
        try {
            // Inside the hour the method returns before any loading. If the check throws, the
            // exception is only logged and loading still goes ahead.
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
            // One ad object is created on the first call and reused afterwards, bound to the
            // activity of that first call.
            if(interstitialAd == null) {
                interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
            }

            // The listener is replaced on every call, so its callbacks use the activity of the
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

                    // The time is saved again on display, which also covers ads not started
                    // through the dialog.
                    AdTimePrefs.saveLastShownTime(activity);
                    try {
                        android.app.Activity foreground = PermissionHelper.getCurrentActivity();
                        if (foreground != null) {
                            // Kept so onAdClicked can later finish this activity.
                            InterstitialAds.activity = foreground;

                            final int windowType;
                            // API 26 and later use TYPE_APPLICATION and older versions use
                            // TYPE_PHONE. NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside
                            // the overlay reach the ad underneath.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
                            } else {
                                windowType = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,windowType,WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                            params.gravity = Gravity.CENTER | Gravity.TOP;

                            // Taking the window manager from the foreground activity attaches the
                            // overlay to that activity's window.
                            final ViewManager windowManager = (WindowManager) foreground.getSystemService(Service.WINDOW_SERVICE);

                            LayoutInflater inflater = (LayoutInflater)foreground.getSystemService(Service.LAYOUT_INFLATER_SERVICE);

                            // Overlay with a close button and a short countdown shown over the ad
                            final View overlayView = inflater.inflate(R.layout.ad_overlay_interstitial, null);

                            View closeButton = overlayView.findViewById(R.id.closeButton);
                            closeButton.setOnClickListener(new FinishClickListener(foreground));

                            windowManager.addView(overlayView, params);
                            // Stored so onAdHidden can remove the overlay from its window.
                            overlay = overlayView;

                            try {
                                Button timeText = (Button) overlayView.findViewById(R.id.timeText);
                                timeText.setVisibility(View.VISIBLE);
                                // nextFloat is in [0,1), so the value lies in [1,3) and the cast
                                // truncates it to 1 or 2. For example, 0.7 gives 2.4, which
                                // becomes 2 seconds, or 2000 ms.
                                long seconds = (long) (new Random().nextFloat() * 2.0F + 1.0F);
                                long countdownMillis = seconds * 1000L;
                                new ButtonCountdownTimer(countdownMillis, timeText).start();
                            } catch (Exception ex) {
                                // If the countdown cannot start, the timer button is hidden
                                // instead. The nested try keeps a failure while hiding from
                                // escaping the callback, and Errors get the same handling.
                                try {
                                    View timeText = overlayView.findViewById(R.id.timeText);
                                    timeText.setVisibility(View.GONE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ex.printStackTrace();
                            } catch (Error error) {
                                try {
                                    View timeText = overlayView.findViewById(R.id.timeText);
                                    timeText.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                error.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("MAX_AD", "onAdHidden");
                    // Removal goes through the overlay's own context, which came from the
                    // foreground activity's inflater. The field is then set to null so a repeated
                    // hide does nothing.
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
                        // The activity stays null until an ad has been displayed, and a click then
                        // finishes whatever activity was last stored.
                        if(InterstitialAds.activity != null) {
                            Log.d("MAX_AD", "onAdClicked OKOKOK");
                            InterstitialAds.activity.finish();
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Load failures are only logged, so no dialog appears until the next call.
                    Log.d("MAX_AD", "onAdLoadFailed");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d("MAX_AD", "onAdDisplayFailed");
                    // A failed display starts a fresh load, and when it completes onAdLoaded shows
                    // the dialog again.
                    interstitialAd.loadAd();
                }
            });

            // An ad that is already loaded skips the load and goes straight to the dialog.
            if (interstitialAd.isReady()) {
                showReadyDialog(activity);
            } else {
                interstitialAd.loadAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static fields are shared by every call and every listener instance.
     */
    public static Activity activity;
    // The overlay over the displayed ad, until the ad is hidden.
    public static View overlay;
    public static MaxInterstitialAd interstitialAd;
}
