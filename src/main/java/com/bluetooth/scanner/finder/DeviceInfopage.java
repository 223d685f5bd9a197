/*
 * Shows a one-time snapshot of the phone: Build fields, the kernel version from the os.version
 * property, Wi-Fi and mobile connection state from ConnectivityManager, and Bluetooth adapter
 * state, all read when the activity is created. Ads follow a separate path. On every resume a
 * banner is requested for users flagged by GlobalInitialization.IsGooglePlayUser, and otherwise
 * its container is hidden. Leaving through the back arrow or the back key goes through the
 * interstitial manager first.
 */
package com.bluetooth.scanner.finder;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;

public class DeviceInfopage extends AppCompatActivity  {
    TextView txt_model,txt_device_name,txt_manufacture,txt_version_os,txt_kernel,txt_baseband,
            txt_build_num,txt_wifi_status,txt_mobile_network_status,txt_serial,txt_bluetooth_status;
    ImageView img_back;
    RelativeLayout ad_layout;
    Animation anim;
    TextView txt_screen_res;
    ConnectivityManager mManager;
    /**
     * Shared by both network checks; each call overwrites it with the info for its own connection
     * type.
     */
    NetworkInfo mNetworkInfo;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_device_info);

        init();
    }

    public void init(){
        // The interstitial manager is created before the views, so any later back press finds it
        // set.
        LoadInterstitialAd();
         anim = AnimationUtils.loadAnimation(this, R.anim.view_push);
        
        txt_model=findViewById(R.id.model);
        txt_device_name=findViewById(R.id.device_name);
        txt_manufacture=findViewById(R.id.manufacture);
        txt_screen_res=findViewById(R.id.screen_res);
        txt_version_os=findViewById(R.id.version_os);
        txt_serial=findViewById(R.id.serial);
        txt_kernel=findViewById(R.id.kernel);
        txt_baseband=findViewById(R.id.baseband);
        txt_build_num=findViewById(R.id.build_num);
        txt_wifi_status=findViewById(R.id.wifi_status);
        txt_mobile_network_status=findViewById(R.id.mobile_network_status);
        txt_bluetooth_status=findViewById(R.id.bluetooth_status);
        img_back=findViewById(R.id.img_back);
        ad_layout=findViewById(R.id.ad_layout);
        // Must be set before DeviceInformation runs, since both network checks read it.
        mManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        img_back.setOnClickListener(view -> {
             // The back arrow plays the push animation and then takes the same back path as the
             // system key.
             view.startAnimation(anim);
            onBackPressed();
        });

        DeviceInformation();
    }


    private void DeviceInformation(){
        // Values are read once here; a Wi-Fi or Bluetooth change while the page is open does not
        // show until the activity is recreated.
        txt_device_name.setText(Build.PRODUCT);
        txt_model.setText(Build.MODEL);
        txt_manufacture.setText(Build.MANUFACTURER);
        txt_serial.setText(Build.SERIAL);
        txt_baseband.setText(Build.getRadioVersion());
        txt_version_os.setText(Build.VERSION.RELEASE);
        txt_kernel.setText(System.getProperty("os.version"));
        txt_wifi_status.setText(is_WifiNetworkAvailable());
        txt_mobile_network_status.setText(is_MobileNetworkAvailable());
        txt_bluetooth_status.setText(checkBluetoothConnection());
        txt_build_num.setText(Build.FINGERPRINT);
    }


    public String is_WifiNetworkAvailable() {
        // A missing network of this type (null) and a present but unconnected one both read as
        // Disconnected.
        mNetworkInfo = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            return "Connected";
        }
        else
            return "Disconnected";
    }


    public String is_MobileNetworkAvailable() {
        mNetworkInfo = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            return "Connected";
        }
        else
        return "Disconnected";
    }




    private String
    checkBluetoothConnection() {
        // A null adapter means the hardware lacks Bluetooth; otherwise the enabled flag chooses
        // between Disabled and Enabled.
        BluetoothAdapter mBT = BluetoothAdapter.getDefaultAdapter();
        if (mBT == null) {
            return "Not supported";
        } else if (!mBT.isEnabled()) {
            return "Disabled";
        } else {
            // Bluetooth on
            return "Enabled";
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner request or the hiding is repeated each time the page
        // returns to the foreground.
        AdMobConsent();
    }
    private void AdMobConsent() {
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadBannerAd();
        } else {
            HideViews();

        }
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, ad_layout);

    }

    private void HideViews(){
        ad_layout.setVisibility(View.GONE);

    }

    MyInterstitialAdsManager interstitialAdManager;
    
    private void LoadInterstitialAd() {
        // Subclassed inline so that a successful ad closes this page through BackScreen; a failed
        // ad does nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }
    

    @Override
    public void onBackPressed() {
        // init always creates the manager, so this branch is the one normally taken;
        // super.onBackPressed then runs in both branches, so the page closes either way.
        if(interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        }
        else {
            BackScreen();

        }
        super.onBackPressed();
        // Passing zero for both animations removes the default window transition on exit.
        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        finish();
    }
}
