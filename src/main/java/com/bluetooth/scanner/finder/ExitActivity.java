/*
 * Shows an exit confirmation screen with an optional native ad. Confirming closes the app's
 * activity stack. Declining relaunches MainActivity and closes this screen. On every resume, if
 * the device is online, the ad is loaded or its container hidden based on the stored
 * install-source flag. The ad is paused and destroyed along with this activity's lifecycle through
 * AdNetworkClass.
 */
package com.bluetooth.scanner.finder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ExitActivity extends AppCompatActivity {

    RelativeLayout ad_layout;
    FrameLayout frame_native_layout;
    Button btn_yes, btn_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        init();
    }

    public void init() {

        frame_native_layout = findViewById(R.id.native_ad_layout);
        ad_layout = findViewById(R.id.ad_layout);

        btn_yes = findViewById(R.id.dialog_conform_btn_yes);
        btn_no = findViewById(R.id.dialog_conform_btn_no);

        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, so the whole stack is unwound, not just this screen.
        btn_yes.setOnClickListener(view -> {
            ExitActivity.this.finishAffinity();
        });
        btn_no.setOnClickListener(view -> {
            // A new MainActivity is started before finishing, so the user lands on the main screen
            // rather than on whatever was beneath this one.
            startActivity(new Intent(ExitActivity.this, MainActivity.class));
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad check runs on every resume, not only on creation, so it repeats after returning
        // from the background.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // When offline, nothing is loaded or hidden, and ad_layout keeps the visibility set in the
        // layout.
        if (GlobalConstants.isOnline(this)) {
            AdsProcess();
        }
    }

    private void AdsProcess() {
        // show ads only for Google Play installs
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadNativeAd();
        } else {
            HideViews();
        }
    }

    private void LoadNativeAd() {
        // show native ad
        FrameLayout frame_native_layout = findViewById(R.id.native_ad_layout);
        // The ad view is inflated with no parent and handed to AdNetworkClass together with both
        // containers.
        NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this, frame_native_layout, ad_layout, nativeAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * Removes the task from recents, kills this process, and then calls System.exit(0) as a
     * further termination step.
     */
    public static void ExitApp(Activity context) {
        context.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
