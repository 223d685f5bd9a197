/*
 * Abstract helper that each page subclasses to get one interstitial ad. The constructor starts an
 * asynchronous load only for Google Play users who are online, and the load callback either stores
 * the ad or clears it. ShowInterstitialAd either reports failure at once or shows the stored ad
 * and drops it, so each load serves a single show. The subclass's two callbacks are how the page
 * learns that it can go on.
 */
package com.bluetooth.scanner.finder.appads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bluetooth.scanner.finder.GlobalConstants;
import com.bluetooth.scanner.finder.GlobalInitialization;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial for a page when it is created, for Google Play users who are online, and
 * shows it when the page asks. The page learns the outcome through the two callbacks.
 */
public abstract class MyInterstitialAdsManager {

    /**
     * Null until a load succeeds, after a failed load and after a show; it is the class's only
     * state.
     */
    private InterstitialAd ad_mob_interstitial;

    public MyInterstitialAdsManager(Activity activity) {
        if (GlobalInitialization.IsGooglePlayUser() && GlobalConstants.isOnline(activity)) {
            // The load finishes later, so a ShowInterstitialAd call before then finds null and
            // reports failure.
            InterstitialAd.load(activity, GlobalConstants.ad_interstitial_id, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        }
    }

    /**
     * Shows the loaded ad once: onSuccessInterstitialAd follows its dismissal. Without an ad, or
     * when it fails to show, onFailedInterstitialAd runs instead.
     */
    public void ShowInterstitialAd(Activity activity) {
        // Covers four cases: the user is not eligible, the ad is still loading, the load failed,
        // or the ad was already shown.
        if (ad_mob_interstitial == null) {
            onFailedInterstitialAd();
            return;
        }
        // Set before show, so both the dismissal and any show error reach this callback.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                onFailedInterstitialAd();
            }
        });
        ad_mob_interstitial.show(activity);
        // Cleared right after show, so a second call reports failure; AdsTest counts success 1 and
        // then failed 1.
        ad_mob_interstitial = null;
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
