/*
 * Runs the launch screen: it keeps the system splash visible, waits, checks connectivity and store
 * status, runs the user-consent flow, may load and show an interstitial ad, and finally opens
 * MainActivity. Control goes from onCreate to mRunnable after 1 second, to SetView after 5 more
 * seconds, then to DoConsentProcess and LoadConsentForm. From there it reaches ContinueAdsProcess
 * or ContinueWithoutAdsProcess, and then HomeScreen. The Ad_Show flag is shared by several timed
 * callbacks: whichever navigates first clears it, so the others do nothing. Persisted FastSave
 * flags carry consent and ad choices across launches.
 */
package com.bluetooth.scanner.finder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashPage extends AppCompatActivity
{
    String TAG = "SplashAPIActivity :";
    ConsentForm mConsentForm;
    ConsentInformation mConsentInformation;

    //    ad_mob_interstitial
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Used by ContinueWithoutAdsProcess: 3 seconds times 1000 gives a 3000 ms delay before
     * MainActivity opens.
     */
    int waiting_second = 3; //second
    /**
     * Starts false and is set true only when an interstitial load begins, so the ad-path timeouts
     * act only while a load is pending.
     */
    boolean Ad_Show = false;
    boolean in_app_check = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The splash screen library requires installSplashScreen to run before super.onCreate.
        SplashScreen splashscreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // The condition is polled while frames are drawn. keepSplashOn becomes false only just
        // before the consent form is shown, so on every other path the system splash stays up
        // until this activity finishes.
        splashscreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition()
        {
            @Override
            public boolean shouldKeepOnScreen()
            {
                return keepSplashOn;
            }
        });


        // A Handler made without a Looper uses the current thread's looper, here the main thread.
        // Adding the 5 seconds in SetView, 6 seconds pass before any consent or ad decision.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }

    /**
     * Field initializers run at construction, so this is already true when onCreate registers the
     * condition.
     */
    private boolean keepSplashOn = true;
    private final int SPLASH_API_DELAY = 1000;

    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            SetView();
        }
    };

    private void SetView() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline users and non-store users skip consent and ads and reach MainActivity
                // after waiting_second.
                if (GlobalConstants.isOnline(SplashPage.this))
                {
                    if (GlobalInitialization.IsGooglePlayUser())
                    {
                        DoConsentProcess();
                    }
                    else
                    {
                        ContinueWithoutAdsProcess();
                    }
                } else {
                    ContinueWithoutAdsProcess();
                }

            }
        }, 5 * 1000);
    }









    /// ------    Consent Process
    private void DoConsentProcess()
    {
        // Declares the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(
                this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {

                        // EEA_USER records whether consent applies, judged by the status returned
                        // from the update.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)
                        {
                            FastSave.getInstance().saveBoolean("EEA_USER",false);
                            Log.e(TAG,"User Consent not required!");
                        }
                        else
                        {
                            FastSave.getInstance().saveBoolean("EEA_USER",true);
                            Log.e(TAG,"User Consent required!");
                        }


                        // An available form sets EEA_USER to true even when the status check above
                        // stored false.
                        if (mConsentInformation.isConsentFormAvailable())
                        {
                            Log.e(TAG,"Consent Form needed!");
                            FastSave.getInstance().saveBoolean("EEA_USER",true);

                            // ADS_CONSENT_SET is persisted, so after the form has been dismissed
                            // once, later launches skip loading the form and go straight to ads.
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
                            {
                                Log.e(TAG,"Consent already set!");
                                ContinueAdsProcess();
                            }
                            else
                            {
                                LoadConsentForm();
                            }
                        }
                        else
                        {
                            Log.e(TAG,"Consent From not needed!");
                            ContinueAdsProcess();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        Log.e(TAG,"Consent From Failure!");
                        // A failed consent update does not block the launch; ErrorProcess still
                        // picks an ads or no-ads path.
                        ErrorProcess();
                    }
                });
    }

    public void LoadConsentForm()
    {
        UserMessagingPlatform.loadConsentForm(
                this,
                // Consent Form loaded successfully.
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;
                        // The reload after dismissal only keeps the form: the ads process has
                        // already continued.
                        if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                            return;
                        }

                        // Only the REQUIRED status shows the form, and the splash is released
                        // first so the form is visible over it.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            keepSplashOn = false;
                            mConsentForm.show(
                                    SplashPage.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // The flag is stored and ads continue whether or not
                                            // formError is set. The reload reads the flag, so it
                                            // is stored first.
                                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);
                                            LoadConsentForm();
                                            ContinueAdsProcess();

                                        }
                                    });
                        } else {
                            // Consent is not needed or already given, so there is no form to show.
                            ContinueAdsProcess();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.e(TAG,"Consent From Failure!");
                        // Once consent is set, this failure can only come from the reload after
                        // dismissal, which runs after ContinueAdsProcess, so it is ignored.
                        if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                            ErrorProcess();
                        }
                    }
                });
    }







    private void ErrorProcess()
    {
        // REMOVE_ADS defaults to false, so a missing value keeps the ads path.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ContinueAdsProcess();
        }
        else
        {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as lowercase hex. Each byte is
     * masked with 0xFF so negative bytes are not sign-extended (byte -1 gives "ff", not
     * "ffffffff"). Short values are zero-padded (0x0a gives "a", then "0a"), so the result is 32
     * characters. It returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt)
    {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++)
            {
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }









    /// ------    Ads Process
    private void ContinueAdsProcess()
    {
        Log.e("SplashScreen","Continue Ads process call!");

        // GOOGLE_PLAY_STORE_USER_ONLY defaults to false, so the interstitial is attempted only
        // when this flag was stored as true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            // Timeout fallback: after 15 seconds, MainActivity opens if neither the load callback
            // nor the failure callback has navigated yet.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if (Ad_Show)
                    {
                        HomeScreen();
                    }

                }
            }, 15 * 1000);

            LoadAdMobInterstitialAd();
        }
        else
        {
            ContinueWithoutAdsProcess();
        }

    }


    private void ContinueWithoutAdsProcess()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                HomeScreen();

            }
        }, waiting_second * 1000);
    }



    // Load Interstitial Ad
    private void LoadAdMobInterstitialAd()
    {
        interstitial_adRequest = new AdRequest.Builder().build();
        // Set before the load starts, so the timeout above, which fires later, sees true while the
        // load is still pending.
        Ad_Show = true;
        InterstitialAd.load(this, GlobalConstants.ad_interstitial_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                ad_mob_interstitial = interstitialAd;

                if (Ad_Show)
                {
                    // The ad is shown only while the app's process is in the foreground. Otherwise
                    // Ad_Show stays true, and the 15-second timeout opens MainActivity instead.
                    if (ProcessLifecycleOwner
                            .get()
                            .getLifecycle()
                            .getCurrentState()
                            .isAtLeast(Lifecycle.State.STARTED))
                    {
                        // MainActivity starts underneath without finishing the splash, so when the
                        // ad closes, finishing the splash reveals MainActivity.
                        HomeScreenWithoutFinish();
                        Ad_Show = false;
                        DisplayInterstitialAd();

                        // Removes the transition animation so the switch to the ad is not
                        // animated.
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ad_mob_interstitial = null;
                // Waits 3 seconds, then opens MainActivity unless the timeout has already done so.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (Ad_Show)
                        {
                            HomeScreen();
                        }
                    }
                }, 3 * 1000);
            }
        });
    }

    // Display Interstitial Ad
    private void DisplayInterstitialAd() {
        // Both the dismiss callback and the failed-show callback finish the splash, because
        // MainActivity was already started underneath it.
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");


                    finish();

                    overridePendingTransition(0, 0);


                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    // MainActivity is already running underneath, so the splash closes as on
                    // dismissal.
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // An interstitial can only be shown once, so the reference is cleared as soon
                    // as it has shown.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SplashPage.this);
    }


    //new screen open
    private void HomeScreenWithoutFinish()
    {
        // Clearing the flag stops the pending timeout and failure callbacks from opening a second
        // MainActivity.
        Ad_Show = false;
        startActivity(new Intent(SplashPage.this, MainActivity.class));
    }



    private void HomeScreen() {
        // Shared exit point for the timed paths; the flag is cleared first so later callbacks do
        // nothing, and then the splash is finished.
        Ad_Show = false;
        startActivity(new Intent(SplashPage.this, MainActivity.class));
        finish();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Back on the splash exits the whole app rather than just this screen.
        ExitApp();
    }


    private void ExitApp()
    {
        // The task is sent to the background, the activity finishes, and then the process is
        // killed and the VM is exited.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
