/*
 * Tests launch SplashPage from a cold start, androidx.startup provider first, and step its timers
 * with idle() to find when MainActivity starts. Without a Google Play install, the splash waits
 * more than 8900 ms and no more than 9100 ms. A Play install instead goes through consent and the
 * interstitial within 6000 ms, with consent remembered under ADS_CONSENT_SET_KEY in FastSave.
 */
package com.bluetooth.scanner.finder;

import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the Application, then SplashPage's delays, consent and interstitial, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashPage launch() {
        startProviders();
        // The lifecycle is run by hand up to resume, without setup()'s final visible() step.
        return Robolectric.buildActivity(SplashPage.class).create().start().postCreate(null).resume().get();
    }

    @Test
    public void newUserReachesMainActivityAfterTheSplashDelays() {
        assertEquals("stand-in-app", GlobalConstants.ad_app_id);
        assertEquals("stand-in-banner", GlobalConstants.ad_banner_id);
        assertEquals("stand-in-interstitial", GlobalConstants.ad_interstitial_id);
        assertEquals("stand-in-native", GlobalConstants.ad_native_id);
        // A fresh Application counts as not installed from Google Play until installFromGooglePlay
        // is called.
        assertFalse(GlobalInitialization.IsGooglePlayUser());

        SplashPage splash = launch();
        // Nothing has started at 8900 ms, and MainActivity has 200 ms later, which bounds the
        // splash delay between those two times.
        idle(8900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void playUserGetsConsentOnceThenTheInterstitialOverMainActivity() {
        installFromGooglePlay();
        SplashPage splash = launch();
        idle(6000);

        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        assertTrue(FastSave.getInstance().getBoolean(GlobalConstants.ADS_CONSENT_SET_KEY, false));
        next(splash, MainActivity.class);
        // the splash closes when the interstitial is dismissed
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentGivenWithoutTheStoredFlagStillReachesMainActivity() {
        installFromGooglePlay();
        SplashPage first = launch();
        idle(6000);
        next(first, MainActivity.class);
        // Clearing the stored flag leaves the consent status as it was, and the second launch
        // still ends in MainActivity.
        FastSave.getInstance().saveBoolean(GlobalConstants.ADS_CONSENT_SET_KEY, false);

        SplashPage splash = launch();
        idle(6000);
        next(splash, MainActivity.class);
    }

    @Test
    public void laterStartSkipsTheConsentForm() {
        installFromGooglePlay();
        FastSave.getInstance().saveBoolean(GlobalConstants.ADS_CONSENT_SET_KEY, true);
        SplashPage splash = launch();
        idle(6000);

        // With the flag already stored, consent is never requested and the status stays REQUIRED,
        // yet MainActivity still opens.
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED,
                UserMessagingPlatform.getConsentInformation(app()).getConsentStatus());
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedInterstitialLoadStartsMainActivityAfterItsDelay() {
        installFromGooglePlay();
        GlobalConstants.ad_interstitial_id = "";
        SplashPage splash = launch();
        idle(6000);
        // The failed load adds a wait: nothing has started at 6000 ms, and MainActivity has by
        // 9000 ms.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        idle(3000);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}
