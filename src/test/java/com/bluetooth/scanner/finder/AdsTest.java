/*
 * Robolectric tests that ads appear only after installFromGooglePlay marks the install as coming
 * from Google Play. They cover the banner container, the native ad, the choice between banner and
 * rectangle by screen height, and the once-only interstitial. Counter records the manager's
 * callbacks so that each outcome can be asserted.
 */
package com.bluetooth.scanner.finder;

import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ads for Google Play users who are online, hidden for everyone else. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts callbacks instead of acting on them, so a test can assert how many times success and
     * failure fired.
     */
    private static class Counter extends MyInterstitialAdsManager {
        int success, failed;

        Counter(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccessInterstitialAd() {
            success++;
        }

        @Override
        public void onFailedInterstitialAd() {
            failed++;
        }
    }

    @Test
    public void bannerShowsForPlayUsersAndIsHiddenForOthers() {
        // Before installFromGooglePlay the ad container is hidden.
        ViewGroup ads = start(DeviceInfopage.class).findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ads.getVisibility());

        installFromGooglePlay();
        ads = start(DeviceInfopage.class).findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void mainActivityShowsTheNativeAdToPlayUsers() {
        installFromGooglePlay();
        MainActivity main = start(MainActivity.class);
        // idle(0) runs before the frame is read, so the ad work queued at start can finish.
        idle(0);
        ViewGroup frame = main.findViewById(R.id.native_ad_layout);
        assertTrue(frame.getChildAt(0) instanceof NativeAdView);
        assertEquals("Stand-in native ad", ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void optionsPickTheRectangleOnlyWhenItFits() {
        installFromGooglePlay();
        // At 900dp tall only the rectangle is shown; at 400dp only the small banner is shown.
        RuntimeEnvironment.setQualifiers("w360dp-h900dp");
        OptionActivity options = start(OptionActivity.class);
        assertEquals(View.GONE, options.findViewById(R.id.rel_banner).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.rel_rect_banner).getVisibility());

        RuntimeEnvironment.setQualifiers("w360dp-h400dp");
        options = start(OptionActivity.class);
        assertEquals(View.VISIBLE, options.findViewById(R.id.rel_banner).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.rel_rect_banner).getVisibility());
    }

    @Test
    public void interstitialShowsOnceForPlayUsersOnly() {
        // Without installFromGooglePlay no load starts, so the first show reports failure.
        DeviceInfopage plain = start(DeviceInfopage.class);
        Counter none = new Counter(plain);
        idle(0);
        none.ShowInterstitialAd(plain);
        assertEquals(1, none.failed);

        installFromGooglePlay();
        DeviceInfopage page = start(DeviceInfopage.class);
        // The page builds its own manager when it starts; the test's Counter is a second manager
        // loading for the same page.
        assertNotNull(page.interstitialAdManager);
        Counter ad = new Counter(page);
        idle(0);
        ad.ShowInterstitialAd(page);
        // Lets the show complete, so success is counted once.
        idle(0);
        assertEquals(1, ad.success);
        // The ad was dropped after the first show, so this second call fails at once.
        ad.ShowInterstitialAd(page);
        assertEquals(1, ad.failed);
    }
}
