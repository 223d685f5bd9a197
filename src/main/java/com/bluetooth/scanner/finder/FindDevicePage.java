/*
 * Runs a Bluetooth discovery screen. BluetoothManager scans (classic and LE, paired off) start on
 * resume, when Bluetooth turns on, and on refresh, and results are shown through a shared
 * BluetoothScanAdapter. A finished scan with Bluetooth or location off, or Bluetooth turning off,
 * ends the screen with RESULT_FIRST_USER. Static fields let other classes open LocateScanPage for
 * a chosen device through BackProcess or open_UnlockPopup, so those need onCreate to have run
 * first. Helper methods map a Bluetooth major device class to a label and an icon.
 */
package com.bluetooth.scanner.finder;

import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bluetooth.scanner.finder.adapter.BluetoothScanAdapter;
import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;

import java.util.ArrayList;

public class FindDevicePage extends AppCompatActivity implements BluetoothManager.BluetoothScanListener, BluetoothManager.BluetoothStateListener {

    BluetoothManager bluetoothManager = new BluetoothManager();
    /**
     * Device last passed to open_UnlockPopup; unlock_And_Refresh reads its mac, name, rssi and
     * type, so it must be set before that call.
     */
    public static mBluetoothDevice mDevice;
    /**
     * When true, BackProcess only finishes the page instead of opening the locate screen.
     */
    public static boolean OnBackClick = false;

    /**
     * Static so unlock_And_Refresh can redraw rows without an instance; it is replaced each time
     * init runs.
     */
    public static BluetoothScanAdapter scanAdapter;
    RecyclerView recyclerView;

    TextView txt_Title;
    ImageView img_bluetooth;
    ImageView img_refresh, img_back;

    Animation push_animation;
    LottieAnimationView animation_wave, animation_bluetooth;
    RelativeLayout search_rel_animations;

    RelativeLayout ad_layout;

    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Latest instance, set in init. The static helpers start activities through it, so calling
     * them before any onCreate throws NullPointerException. FoundDonePage also uses it to close
     * this screen.
     */
    public static Activity find_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_device_page);
        init();
    }

    public void init() {
        // The interstitial manager is created first so onBackPressed can use it from the start.
        LoadInterstitialAd();
        find_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        txt_Title = findViewById(R.id.txtTitle);
        animation_wave = findViewById(R.id.animation_view_wave);
        animation_bluetooth = findViewById(R.id.animation_view_bluetooth);
        img_bluetooth = findViewById(R.id.search_img_bluetooth);
        img_back = findViewById(R.id.back);
        img_refresh = findViewById(R.id.img_refresh);
        search_rel_animations = findViewById(R.id.search_rel_animations);

        ad_layout = findViewById(R.id.ad_layout);

        img_refresh.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        scanAdapter = new BluetoothScanAdapter(this);
        recyclerView.setAdapter(scanAdapter);

        txt_Title.setText(getResources().getString(R.string.searching));

        // Empties the manager's device list before the first scan, which onResume starts.
        bluetoothManager.clearDevices();

        // Refresh clears the results and restarts the same scan settings used in onResume. It then
        // swaps the refresh button for the searching animation until onScanFinished reports
        // devices.
        img_refresh.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            txt_Title.setText(getResources().getString(R.string.searching));
            bluetoothManager.clearDevices();
            bluetoothManager.setScanningClassic(true);
            bluetoothManager.setScanningLE(true);
            bluetoothManager.setScanningPaired(false);
            bluetoothManager.startScan();
            img_refresh.setVisibility(View.GONE);
            search_rel_animations.setVisibility(View.VISIBLE);
        });
        img_back.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            onBackPressed();
        });

    }

    /**
     * If OnBackClick is set, the page just finishes. Otherwise it opens LocateScanPage from
     * AppHelper's selected-device fields when unlocked. When locked it goes through
     * open_UnlockPopup, which sets unlocked and opens the same page from the mBluetoothDevice
     * instead.
     */
    public static void BackProcess() {
        if (FindDevicePage.OnBackClick) {
            find_activity.finish();
        } else {
            if (AppHelper.unlocked) {
                find_activity.startActivity(new Intent(find_activity, LocateScanPage.class)
                        .putExtra("mac", AppHelper.selected_device_Mac)
                        .putExtra("Name", AppHelper.selected_device_name)
                        .putExtra("rssi", AppHelper.selected_device_Rssi)
                        .putExtra("type", AppHelper.selected_device_Type));
            } else {
                FindDevicePage.open_UnlockPopup(AppHelper.selected_device_bTDevice);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scan stops while the page is not in front, and the manager's onPause is the
        // counterpart of the onResume call made when the page returns.
        bluetoothManager.stopScan();
        bluetoothManager.onPause(this);
    }

    public static void open_UnlockPopup(mBluetoothDevice mDevice) {
        FindDevicePage.mDevice = mDevice;
        FindDevicePage.unlock_And_Refresh();
    }

    /**
     * Sets the global unlocked flag, redraws every row through the static adapter, then opens
     * LocateScanPage with mDevice's fields. mDevice, scanAdapter and find_activity must all be
     * non-null here.
     */
    static public void unlock_And_Refresh() {
        AppHelper.unlocked = true;
        scanAdapter.notifyDataSetChanged();

        find_activity.startActivity(new Intent(find_activity, LocateScanPage.class)
                .putExtra("mac", FindDevicePage.mDevice.getMac())
                .putExtra("Name", FindDevicePage.mDevice.getName())
                .putExtra("rssi", FindDevicePage.mDevice.getRssi())
                .putExtra("type", FindDevicePage.mDevice.getType()));
    }

    @Override
    public void onScanFinished(ArrayList<mBluetoothDevice> mDevices) {

        // Results are shown only while both Bluetooth and location are on; otherwise the page ends
        // with RESULT_FIRST_USER for the caller to handle.
        if (bluetoothManager.isBluetoothEnabled() && bluetoothManager.isLocationEnabled(this)) {
            scanAdapter.update(mDevices);

            // An empty result leaves the title on "searching" with the animation still showing and
            // no refresh button. Only a non-empty list switches the title and brings back refresh.
            if (mDevices.size() > 0) {
                txt_Title.setText(getResources().getString(R.string.found_devices));
                img_refresh.setVisibility(View.VISIBLE);
                search_rel_animations.setVisibility(View.GONE);
            }

        } else {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @Override
    public void bluetoothOn() {
        bluetoothManager.onResume(this);

        bluetoothManager.setScanningClassic(true);
        bluetoothManager.setScanningLE(true);
        bluetoothManager.setScanningPaired(false);
        bluetoothManager.startScan();

        img_refresh.setVisibility(View.GONE);
        search_rel_animations.setVisibility(View.VISIBLE);

        StartLottieAnimation();
    }

    @Override
    public void bluetoothOff() {
        // Mirrors the disabled branch of onScanFinished: scanning stops and the page ends with
        // RESULT_FIRST_USER.
        bluetoothManager.stopScan();
        bluetoothManager.onPause(this);

        StopLottieAnimation();

        setResult(RESULT_FIRST_USER);
        finish();
    }

    private void StartLottieAnimation() {
        animation_wave.setVisibility(View.VISIBLE);
        animation_bluetooth.setVisibility(View.VISIBLE);
        img_bluetooth.setVisibility(View.GONE);
    }

    private void StopLottieAnimation() {
        animation_wave.setVisibility(View.GONE);
        animation_bluetooth.setVisibility(View.GONE);
        img_bluetooth.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
        // Any exception from the manager's resume or scan start is swallowed, so the page stays
        // open without reporting it.
        try {
            bluetoothManager.onResume(this);
            bluetoothManager.setScanningClassic(true);
            bluetoothManager.setScanningLE(true);
            bluetoothManager.setScanningPaired(false);
            bluetoothManager.startScan();
        } catch (Exception ignored) {
        }
    }

    private void AdMobConsent() {
        // There is no online check here, unlike ExitActivity: a banner is requested whenever the
        // stored install-source flag is true.
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadBannerAd();
        } else {
            HideViews();
        }
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {
        // A successful interstitial callback finishes the page through BackScreen; the failure
        // callback takes no action.
        interstitialAdManager = new MyInterstitialAdsManager(FindDevicePage.this) {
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
        // Either branch is followed by super.onBackPressed, which finishes this activity. Passing
        // 0, 0 to overridePendingTransition removes the closing animation.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(FindDevicePage.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        FindDevicePage.this.overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        finish();
    }


    /**
     * Maps a BluetoothClass major device class to a display label. For example,
     * BluetoothClass.Device.Major.PHONE gives "Phone". MISC, UNCATEGORIZED and any value not
     * listed all give "Uncategorized".
     */
    public static String getTypeName(int majorDeviceType) {
        String type = "Uncategorized";
        switch (majorDeviceType) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                type = "Audio";
                break;
            case BluetoothClass.Device.Major.COMPUTER:
                type = "Computer";
                break;
            case BluetoothClass.Device.Major.HEALTH:
                type = "Health/Fitness";
                break;
            case BluetoothClass.Device.Major.IMAGING:
                type = "Imaging";
                break;
            case BluetoothClass.Device.Major.MISC:
                type = "Uncategorized";
                break;
            case BluetoothClass.Device.Major.NETWORKING:
                type = "Networking";
                break;
            case BluetoothClass.Device.Major.PERIPHERAL:
                type = "Peripheral";
                break;
            case BluetoothClass.Device.Major.PHONE:
                type = "Phone";
                break;
            case BluetoothClass.Device.Major.TOY:
                type = "Toy";
                break;
            case BluetoothClass.Device.Major.WEARABLE:
                type = "Wearable Watch";
                break;
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                type = "Uncategorized";
                break;
        }
        return type;

    }

    /**
     * Uses the same cases as getTypeName but returns a drawable resource id, with unlisted values
     * falling back to ic_uncategorized_device. Labels and icons stay matched only if both switches
     * are edited together.
     */
    public static int getTypeIcon(int majorDeviceType) {

        int type = R.drawable.ic_uncategorized_device;
        switch (majorDeviceType) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                type = R.drawable.ic_audio_device;
                break;
            case BluetoothClass.Device.Major.COMPUTER:
                type = R.drawable.ic_computer;
                break;
            case BluetoothClass.Device.Major.HEALTH:
                type = R.drawable.ic_health_device;
                break;
            case BluetoothClass.Device.Major.IMAGING:
                type = R.drawable.ic_imaging_device;
                break;
            case BluetoothClass.Device.Major.MISC:
                type = R.drawable.ic_uncategorized_device;
                break;
            case BluetoothClass.Device.Major.NETWORKING:
                type = R.drawable.ic_networking_device;
                break;
            case BluetoothClass.Device.Major.PERIPHERAL:
                type = R.drawable.ic_peripheral_device;
                break;
            case BluetoothClass.Device.Major.PHONE:
                type = R.drawable.ic_phone;
                break;
            case BluetoothClass.Device.Major.TOY:
                type = R.drawable.ic_toy_device;
                break;
            case BluetoothClass.Device.Major.WEARABLE:
                type = R.drawable.ic_wearable_device;
                break;
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                type = R.drawable.ic_uncategorized_device;
                break;
        }
        return type;
    }

}
