/*
 * Drives a fullscreen home screen with three buttons: one starts dorbevel_MainActivity in a fresh
 * task and then tries to show an interstitial, and the other two open store pages through
 * ACTION_VIEW intents. In onCreate it starts a UMP consent update whose success path may load and
 * show a consent form. It also picks native and interstitial ad sources from string flags in
 * dorbevel_Ads, where "1" means AdMob and "2" means AppLovin MAX, and shows a wait dialog that a
 * timer closes. The activity is its own MAX interstitial listener, reloading after each hide or
 * failure, and onDestroy stops the timers and releases the MAX objects.
 */
package com.dorbevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.TimeUnit;

/**
 * Implements MaxAdListener so the MAX interstitial created in Request_Ads_Interstitial reports its
 * load, display and hide events straight to the callbacks near the end of this class.
 */
public class dorbevel_uiActivityHome extends AppCompatActivity implements MaxAdListener {
    /**
     * Two three-second timers. dorbevel_launcer1 is created in every onCreate and closes the wait
     * dialog, while dorbevel_new_app_time exists only when active_app is "1", which is why
     * onDestroy null-checks it.
     */
    private CountDownTimer
            dorbevel_launcer1,
            dorbevel_new_app_time;
    private ProgressDialog mDialog;
    /**
     * The AdMob interstitial is non-null only between a successful load and the moment it is
     * shown, so Show_Ads_Interstitial tests it before use.
     */
    private InterstitialAd mInterstitialAdM;
    private MaxInterstitialAd interstitialAdHome;
    public static Button
            dorbevel_estartapp,
            dorbevel_otherapp,
            getakifaapps_rateapp;
    /**
     * active_app is read only in onCreate, so changing it affects the next creation of this
     * activity, not one already on screen.
     */
    public static String
            active_app = "0",
            link_app = "https://play.google.com/store/apps/details?id",
            link_new_app = "https://redirect.example/app_config.json";
    LinearLayout linearlayout_my_templateM;
    /**
     * The MAX native loader and the ad it last delivered. The ad is always destroyed through its
     * loader, both before a replacement is kept and in onDestroy.
     */
    private MaxNativeAdLoader nativeAdLoaderMedium;
    private MaxAd nativeAdMedium;
    /**
     * Counts consecutive MAX interstitial load failures, is reset to zero by onAdLoaded, and sets
     * the backoff delay in onAdLoadFailed.
     */
    private int retryAttemptHome;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dorbevel_activity_home);
        dorbevel_estartapp = findViewById(R.id.dorbevel_estartapp);
        dorbevel_otherapp = findViewById(R.id.dorbevel_otherapp);
        getakifaapps_rateapp = findViewById(R.id.dorbevel_rateapp);

        // The consent update is asynchronous, so the rest of onCreate, including the ad requests,
        // runs before either listener fires.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A form is loaded only when one is available. A failed update is ignored,
                        // and ads are still requested below.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });

        findViewById(R.id.dorbevel_estartapp).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // NEW_TASK together with CLEAR_TASK removes this activity from the back stack, so
            // pressing back in the main screen does not return here.
            Intent intent = new Intent(dorbevel_uiActivityHome.this, dorbevel_MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            Show_Ads_Interstitial();
            }
        });

        dorbevel_otherapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            cross_otherapp();
            }
        });
        getakifaapps_rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            cross_rateapp();
            }
        });

        // With active_app "1" the start button reads "Update App" and is disabled. After 3009 ms
        // (the 1003 ms ticks do nothing) the link_app page opens and this activity finishes.
        if (active_app.equals("1")) {
            dorbevel_estartapp.setText("Update App");
            dorbevel_estartapp.setEnabled(false);
            dorbevel_new_app_time = new CountDownTimer(3009, 1003) {
                @Override
                public void onTick(long millis_download_app) {
                }
                @Override
                public void onFinish() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_app)));
                    finish();
                }
            }.start();
        }

        // Initialize views
        linearlayout_my_templateM = findViewById(R.id.linearLayout_my_templateM);

        // Native slot: "0" shows nothing, "1" fills the AdMob template with default styles, and
        // "2" hides the template row and loads a MAX ad into a separate container. Any other value
        // leaves the row as the layout defines it.
        if (!dorbevel_Ads.Ads_Native_home.equals("0")) {
            if (dorbevel_Ads.Ads_Native_home.equals("1")) {
                linearlayout_my_templateM.setVisibility(View.VISIBLE);
                TemplateView templateM = findViewById(R.id.my_templateM);
                AdLoader adLoader = new AdLoader.Builder(this, dorbevel_Ads.Admob_Native)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                templateM.setStyles(styles);

                                templateM.setNativeAd(nativeAd);
                            }
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            } else if(dorbevel_Ads.Ads_Native_home.equals("2")) {
                linearlayout_my_templateM.setVisibility(View.GONE);
                createNativeAdMedium();
            }
        }

        // Loading starts here, so an interstitial may be ready by the time the start button is
        // pressed.
        Request_Ads_Interstitial();

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please Wait ...");
        mDialog.show();
        // The dialog cannot be cancelled by the user; the timer below dismisses it after about
        // three seconds, or onDestroy first.
        mDialog.setCancelable(false);

        // Same 3009 ms length as the update timer. Only onFinish acts, and the ticks are empty.
        dorbevel_launcer1 = new CountDownTimer(3009, 1003) {
            @Override
            public void onTick(long millis_dorbevel_launcer1)
            {
            }
            @Override
            public void onFinish() {
                mDialog.dismiss();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // dorbevel_launcer1 and mDialog are always set in onCreate, so they need no null checks.
        // The MAX native ad is destroyed before its loader because its destroy call goes through
        // that loader.
        dorbevel_launcer1.cancel();
        if (dorbevel_new_app_time != null) {
            dorbevel_new_app_time.cancel();
        }
        mDialog.dismiss();
        if (nativeAdMedium != null) {
            nativeAdLoaderMedium.destroy(nativeAdMedium);
        }
        if (nativeAdLoaderMedium != null) {
            nativeAdLoaderMedium.destroy();
        }
        if (interstitialAdHome != null) {
            interstitialAdHome.destroy();
        }
        super.onDestroy();
    }

    /**
     * Ads_Interstitial_home selects the network: "1" loads an AdMob interstitial, "2" creates and
     * loads a MAX one, and any other value loads nothing. In AdMob mode this method is called
     * again after each dismissal, so a fresh ad follows every one the user closes.
     */
    private void Request_Ads_Interstitial() {
        if (dorbevel_Ads.Ads_Interstitial_home.equals("1")) {
            AdRequest adRequestM = new AdRequest.Builder().build();
            InterstitialAd.load(this, dorbevel_Ads.Admob_Interstitial, adRequestM,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAdM reference will be null until
                            // an ad is loaded.
                            mInterstitialAdM = interstitialAd;
                            // The callback is attached per loaded ad, because each call to
                            // InterstitialAd.load delivers a new object.
                            mInterstitialAdM.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // called when fullscreen content is dismissed; load the next ad.
                                    Request_Ads_Interstitial();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                }

                                // The reference is cleared as soon as the ad shows, so the same ad
                                // cannot be shown twice. A replacement comes only from the reload
                                // on dismissal.
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // called when fullscreen content is shown.
                                    mInterstitialAdM = null;
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAdM = null;
                        }
                    });
        } else if (dorbevel_Ads.Ads_Interstitial_home.equals("2")) {
            // In mode "2" each call creates a new MaxInterstitialAd. Later reloads go through the
            // listener methods rather than back through this method.
            interstitialAdHome = new MaxInterstitialAd(dorbevel_Ads.Applovin_Interstitial, this );
            interstitialAdHome.setListener( this );

            // Load the first ad
            interstitialAdHome.loadAd();
        }
    }

    /**
     * Only an ad that has already loaded is shown. Nothing is queued, so pressing the button
     * before loading finishes shows no ad.
     */
    private void Show_Ads_Interstitial() {
        if (dorbevel_Ads.Ads_Interstitial_home.equals("1")) {
            if (mInterstitialAdM != null) {
                mInterstitialAdM.show(this);
            }
        } else if (dorbevel_Ads.Ads_Interstitial_home.equals("2")) {
            if (interstitialAdHome.isReady()) {
                interstitialAdHome.showAd();
            }
        }
    }

//    Rateapp
    protected void cross_rateapp() {
    // The store link for rating comes from a string resource, not from link_app.
    String rateAppLink = getString(R.string.dorbevel_rateapplink);
    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
    rateAppIntent.setData(Uri.parse(rateAppLink));
    startActivity(rateAppIntent);
}

    protected void cross_otherapp() {
    Intent i = new Intent(Intent.ACTION_VIEW);
    // Opens a fixed developer page in whichever app handles the view intent.
    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
    startActivity(i);
}

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. "Yes" opens the rate link and keeps this
        // activity, while "No" ends the whole process with System.exit(0).
        new MaterialAlertDialogBuilder(dorbevel_uiActivityHome.this)
                .setTitle("Rate App")
                .setMessage("Do you want to rate the app?")
                .setPositiveButton("Yes", (di, i) -> {
                    cross_rateapp();
                })
                .setNegativeButton("No", (dialogInterface, i) -> {
                    System.exit(0);
                })
                .show();
    }

//    Ads EU
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    /**
     * After every dismissal the form is loaded again, but it is shown only while the status is
     * REQUIRED. The loop therefore repeats until consent is no longer required, and the last
     * loaded form is kept in consentForm without being shown.
     */
    public void loadForm(){
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentFormI) {
                        dorbevel_uiActivityHome.this.consentForm = consentFormI;
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentFormI.show(
                                    dorbevel_uiActivityHome.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            consentInformation.getConsentStatus();
                                            loadForm();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(@NonNull FormError formError) {
                    }
                }
        );
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Reset retry attempt
        retryAttemptHome = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttemptHome++;
        // The delay is 2^min(6, attempts) seconds. The first failure waits 2 s and the third 8 s,
        // and from the sixth failure on every retry waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptHome ) ) );

        // The retry is posted to a Handler made on the calling thread, so the reload runs later on
        // that thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAdHome.loadAd();
            }
        }, delayMillis );
    }

    /**
     * A display failure reloads at once, without the backoff used for load failures.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Interstitial ad failed to display; load the next ad.
        interstitialAdHome.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {
        // Once a shown ad is closed, a new one is loaded for the next press of the start button.
        interstitialAdHome.loadAd();
    }

    //    Medium
    void createNativeAdMedium() {
        // The container is made visible before any ad arrives. It stays empty if loading fails,
        // since the failure callback does nothing.
        final FrameLayout nativeAdContainer = findViewById(R.id.applovin_native_mendium);
        nativeAdContainer.setVisibility(View.VISIBLE);
        nativeAdLoaderMedium = new MaxNativeAdLoader(dorbevel_Ads.Applovin_Native_Medium, dorbevel_uiActivityHome.this);
        nativeAdLoaderMedium.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdViewM, final MaxAd ad) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (nativeAdMedium != null) {
                    // A newer ad replaces the old one: the old MaxAd is destroyed, the container
                    // is cleared, and then the new view is added, so at most one native ad view is
                    // attached.
                    nativeAdLoaderMedium.destroy(nativeAdMedium);
                }
                // Save ad for cleanup.
                nativeAdMedium = ad;
                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdViewM);
            }
            @Override
            public void onNativeAdLoadFailed(final String adUnitIdM, final MaxError errorM) {
            }
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
        // A single load is requested here, with no retry on failure, unlike the interstitial
        // backoff.
        nativeAdLoaderMedium.loadAd();
    }
}
