/*
 * Static helpers that load Google Mobile Ads banners and native ads into layouts a screen passes
 * in. Each Show method first checks GlobalInitialization.IsGooglePlayUser and then
 * GlobalConstants.isOnline. If either fails, or a native load fails, the parent layout is hidden
 * with GONE. The last banner and the last native ad are kept in static fields that every screen
 * shares. A new banner destroys and detaches the previous one, and a newly loaded native ad
 * destroys the previous one, so at most one of each is kept. Both native variants share mNativeAd,
 * so either variant's Destroy and Pause methods act on whichever native ad loaded last.
 */
package com.bluetooth.scanner.finder.appads;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluetooth.scanner.finder.GlobalConstants;
import com.bluetooth.scanner.finder.GlobalInitialization;
import com.bluetooth.scanner.finder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdNetworkClass extends Application {

    /**
     * Each Show call overwrites these statics, so they refer only to the most recent banner. The
     * banner they held is released first, by ReleaseBannerAd.
     */
    private static AdView mBannerAdView;
    /**
     * Full width, wrap-content height, rebuilt on every banner call.
     */
    private static RelativeLayout.LayoutParams mLayoutParams;
    private static NativeAd mNativeAd;

    /**
     * Adds an anchored adaptive banner as wide as the screen to layParent. The view is added at
     * once, while loadAd completes asynchronously. No listener is set here, so a failed banner
     * load leaves layParent visible as it is.
     */
    public static void ShowBannerAd(Context context, RelativeLayout layParent) {
        try {
            if (GlobalInitialization.IsGooglePlayUser()) {
                if (GlobalConstants.isOnline(context)) {
                    // A new AdView is built on every call and replaces the one shown last.
                    ReleaseBannerAd();
                    mBannerAdView = new AdView(context);
                    // The size and ad unit id are both set before loadAd, as the SDK requires for
                    // an AdView.
                    mBannerAdView.setAdSize(AdMobBannerAdSize(context));
                    mBannerAdView.setAdUnitId(GlobalConstants.ad_banner_id);
                    AdRequest mAdRequest = GetAdRequest();
                    mBannerAdView.loadAd(mAdRequest);
                    mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layParent.addView(mBannerAdView, mLayoutParams);
                } else {
                    HideAdLayout(layParent);
                }
            } else {
                HideAdLayout(layParent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as ShowBannerAd but with the fixed 300x250 dp MEDIUM_RECTANGLE size.
     * It shares mBannerAdView, so showing one kind of banner releases the other kind shown before.
     */
    public static void ShowBannerRectangleAd(Context context, RelativeLayout layParent) {
        try {
            if (GlobalInitialization.IsGooglePlayUser()) {
                if (GlobalConstants.isOnline(context)) {
                    ReleaseBannerAd();
                    mBannerAdView = new AdView(context);
                    mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    mBannerAdView.setAdUnitId(GlobalConstants.ad_banner_id);
                    AdRequest mAdRequest = GetAdRequest();
                    mBannerAdView.loadAd(mAdRequest);
                    mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layParent.addView(mBannerAdView, mLayoutParams);
                } else {
                    HideAdLayout(layParent);
                }
            } else {
                HideAdLayout(layParent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one native ad. Only when it arrives is adView filled by PopulateNativeAdView and
     * placed into frameAdLayout. adView must contain views with every id PopulateNativeAdView
     * looks up.
     */
    public static void ShowNativeAd(Context context, FrameLayout frameAdLayout, RelativeLayout layParent, final NativeAdView adView) {
        try {
            if (GlobalInitialization.IsGooglePlayUser()) {
                if (GlobalConstants.isOnline(context)) {
                    AdLoader.Builder mAdLoaderBuilder = new AdLoader.Builder(context, GlobalConstants.ad_native_id);
                    mAdLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            PopulateNativeAdView(nativeAd, adView);
                            // Clearing first drops any placeholder and detaches adView if an
                            // earlier load had already added it, because addView throws for a view
                            // that still has a parent.
                            frameAdLayout.removeAllViews();
                            frameAdLayout.addView(adView);
                        }
                    });
                    // Video assets start muted.
                    VideoOptions vo = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions na = new NativeAdOptions.Builder().setVideoOptions(vo).build();
                    mAdLoaderBuilder.withNativeAdOptions(na);
                    // A failed load hides layParent, as the skip path does, so no empty space is
                    // left.
                    AdLoader mAdLoader = mAdLoaderBuilder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            HideAdLayout(layParent);
                        }
                    }).build();
                    AdRequest mAdRequest = GetAdRequest();
                    mAdLoader.loadAd(mAdRequest);
                } else {
                    HideAdLayout(layParent);
                }
            } else {
                HideAdLayout(layParent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers each asset view with adView and then fills it. When an asset is missing, body,
     * call-to-action, rating and advertiser become INVISIBLE and keep their space, while icon,
     * price and store become GONE. If any lookup fails, for example a missing ad_headline id makes
     * its cast null and setText throw, the exception is only printed and setNativeAd never runs.
     */
    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // The ad shown before is released as this one replaces it.
            if (mNativeAd != null && mNativeAd != nativeAd) {
                mNativeAd.destroy();
            }
            // Stored before the views are filled, so even a failed fill leaves this ad as the one
            // that DestroyNativeAd and PauseNativeAd reach.
            mNativeAd = nativeAd;
            View adApplicationIcon = adView.findViewById(R.id.ad_app_icon);
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
            // Registering each view is what lets the SDK map that view to its asset.
            adView.setIconView(adApplicationIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            ((TextView) adHeadline).setText(nativeAd.getHeadline());
            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            // The rating arrives as a Double and is narrowed to float for the RatingBar.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // These run after the checks above and win: body and store are always GONE.
            adBody.setVisibility(View.GONE);
            adStore.setVisibility(View.GONE);
            // Runs last, after every asset view is set, and binds the ad to the view.
            adView.setNativeAd(nativeAd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Destroys the ad but leaves the reference in mNativeAd.
     */
    public static void DestroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * A native ad has no pause of its own, so only its video pauses. The ad stays shown until the
     * next loaded ad replaces it or DestroyNativeAd releases it.
     */
    public static void PauseNativeAd() {
        // Ads without media content return null here, and then nothing is paused.
        if (mNativeAd != null && mNativeAd.getMediaContent() != null) {
            mNativeAd.getMediaContent().getVideoController().pause();
        }
    }

    /**
     * Releases the banner shown last, on this screen or another, and takes it out of its layout,
     * so that a new banner replaces it instead of stacking on it.
     */
    private static void ReleaseBannerAd() {
        if (mBannerAdView != null) {
            // The view is destroyed first, then taken out of whatever parent it had, on any
            // screen.
            mBannerAdView.destroy();
            if (mBannerAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            }
        }
    }

    /**
     * A new default request is built for every load, with no extras.
     */
    private static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The width comes from the current configuration in dp. For example, on a screen 411 dp wide
     * the banner is 411 dp wide, and the SDK picks the height.
     */
    private static AdSize AdMobBannerAdSize(Context context) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, context.getResources().getConfiguration().screenWidthDp);
    }

    /**
     * GONE makes the layout take no space. A null layParent throws inside the try and is only
     * printed.
     */
    public static void HideAdLayout(RelativeLayout layParent) {
        try {
            layParent.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as ShowNativeAd, but fills adView through PopulateNativeBannerAdView. It shares
     * mNativeAd with ShowNativeAd, so a load here destroys the native ad shown there.
     */
    public static void ShowNativeBannerAd(Context context, FrameLayout frameAdLayout, RelativeLayout layParent, final NativeAdView adView) {
        try {
            if (GlobalInitialization.IsGooglePlayUser()) {
                if (GlobalConstants.isOnline(context)) {
                    AdLoader.Builder mAdLoaderBuilder = new AdLoader.Builder(context, GlobalConstants.ad_native_id);
                    mAdLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            PopulateNativeBannerAdView(nativeAd, adView);
                            frameAdLayout.removeAllViews();
                            frameAdLayout.addView(adView);
                        }
                    });
                    VideoOptions vo = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions na = new NativeAdOptions.Builder().setVideoOptions(vo).build();
                    mAdLoaderBuilder.withNativeAdOptions(na);
                    AdLoader mAdLoader = mAdLoaderBuilder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            HideAdLayout(layParent);
                        }
                    }).build();
                    AdRequest mAdRequest = GetAdRequest();
                    mAdLoader.loadAd(mAdRequest);
                } else {
                    HideAdLayout(layParent);
                }
            } else {
                HideAdLayout(layParent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the same asset ids as PopulateNativeAdView, but sets visibility on the looked-up views
     * directly rather than through adView's getters.
     */
    private static void PopulateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // The ad shown before is released as this one replaces it.
            if (mNativeAd != null && mNativeAd != nativeAd) {
                mNativeAd.destroy();
            }
            mNativeAd = nativeAd;
            View adApplicationIcon = adView.findViewById(R.id.ad_app_icon);
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
            adView.setIconView(adApplicationIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            ((TextView) adHeadline).setText(nativeAd.getHeadline());
            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());
            // Here only a missing icon collapses with GONE. Price, store, rating and advertiser
            // use INVISIBLE; the overrides below then hide price and store.
            if (nativeAd.getIcon() == null) {
                adApplicationIcon.setVisibility(View.GONE);
            } else {
                ((ImageView) adApplicationIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
                adApplicationIcon.setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adPrice.setVisibility(View.INVISIBLE);
            } else {
                adPrice.setVisibility(View.VISIBLE);
                ((TextView) adPrice).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adStore.setVisibility(View.INVISIBLE);
            } else {
                adStore.setVisibility(View.VISIBLE);
                ((TextView) adStore).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adStars.setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
                adStars.setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                adAdvertiser.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
                adAdvertiser.setVisibility(View.VISIBLE);
            }
            // Final overrides: body, store and price are GONE regardless of the checks above.
            adBody.setVisibility(View.GONE);
            adStore.setVisibility(View.GONE);
            adPrice.setVisibility(View.GONE);
            // Runs last, after every asset view is set. An exception before this line leaves the
            // ad unbound to the view.
            adView.setNativeAd(nativeAd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts on the shared mNativeAd, so it also destroys an ad shown by ShowNativeAd. The reference
     * stays in the field.
     */
    public static void DestroyNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Delegates unchanged, so it pauses whichever native ad loaded last, from either variant.
     */
    public static void PauseNativeBannerAd() {
        PauseNativeAd();
    }
}
