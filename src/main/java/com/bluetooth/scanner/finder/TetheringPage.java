/*
 * Screen that switches the Bluetooth adapter on and off from an icon, opens the system tethering
 * settings after a yes/no dialog, links to two guide screens and shows ads. onCreate sets the
 * layout and then runs init, which binds the views, stores the adapter in the static
 * mBluetoothAdapter and attaches every click handler; onStart and onActivityResult then keep the
 * icon in step with the adapter. switch_toggle is static so that changeToggleState can set it from
 * BTPanServiceListener.state without an instance. Back presses go through the interstitial
 * manager, whose success callback finishes the screen.
 */
package com.bluetooth.scanner.finder;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;

public class TetheringPage extends AppCompatActivity {
    Animation anim;
    ImageView img_bluetooth;
    RelativeLayout wifi_tethering, ad_layout;
    RelativeLayout wifi_rl_guide, bluetooth_tethering, bluetooth_rl_guide;
    /**
     * Set to true after this screen asked to turn Bluetooth on, and to the adapter's state when the
     * user declines a request. While it is true, the next tap turns Bluetooth off whatever the
     * adapter's current state is.
     */
    Boolean is_Checked = false;
    ImageView img_back;
    String BACK = "back";
    /**
     * Static so that the static changeToggleState can reach it; it holds the switch of whichever
     * instance ran init last.
     */
    public static Switch switch_toggle;
    String action_name = BACK;
    String WIFI_GUIDE = "wifi_guide";
    String BLUETOOTH_GUIDE = "bluetooth_guide";
    /**
     * Created in init; while it is non-null, onBackPressed shows an interstitial before leaving.
     */
    MyInterstitialAdsManager interstitialAdManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tethering_page);
        // Must come after setContentView, because init looks up views in that layout; onStart also
        // depends on init having set mBluetoothAdapter.
        init();
    }

    public void init() {
        // Built first, so the manager exists before any back press can happen.
        LoadInterstitialAd();
        anim = AnimationUtils.loadAnimation(this, R.anim.view_push);
        // Stored in the static field that the icon handler, onStart and onActivityResult all read.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        wifi_tethering = findViewById(R.id.wifi_tethering);
        wifi_rl_guide = findViewById(R.id.wifi_rl_guide);
        bluetooth_tethering = findViewById(R.id.bluetooth_tethering);
        bluetooth_rl_guide = findViewById(R.id.bluetooth_rl_guide);
        img_back = findViewById(R.id.img_back);
        img_bluetooth = findViewById(R.id.img_bluetoothC);
        ad_layout = findViewById(R.id.ad_layout);
        switch_toggle = findViewById(R.id.switch_toggle);
        // The PAN proxy reports the Bluetooth tethering state to switch_toggle through
        // BTPanServiceListener.
        getBTAdapter().getProfileProxy(this, new BTPanServiceListener(), BluetoothProfile.PAN);
        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                // With the flag clear, the tap follows the adapter's real state: it enables a
                // disabled adapter and disables an enabled one.
                if (!is_Checked) {
                    is_Checked = true;
                    if (!mBluetoothAdapter.isEnabled()) {
                        try {
                            // From Android 13 an app cannot switch the adapter itself, so the
                            // system prompt is shown instead. The icon is set to "on" at once, and
                            // onActivityResult puts it and is_Checked back if the user declines.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(callBTIntent, 101);
                            } else {
                                mBluetoothAdapter.enable();
                            }
                            Thread.sleep(100);
                            img_bluetooth.setBackgroundResource(R.drawable.img_on);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The flag is cleared after turning off, so the next tap checks the
                        // adapter's state again.
                        is_Checked = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Request code 102, matching 101 for enabling; onActivityResult reads
                            // both.
                            Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE);
                            startActivityForResult(callBTIntent, 102);
                            img_bluetooth.setBackgroundResource(R.drawable.img_off);
                        } else {
                            mBluetoothAdapter.disable();
                            img_bluetooth.setBackgroundResource(R.drawable.img_off);
                        }
                    }
                } else {
                    // The flag is set, so this tap turns Bluetooth off and clears the flag,
                    // whatever the adapter reports.
                    is_Checked = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE);
                        startActivityForResult(callBTIntent, 102);
                        img_bluetooth.setBackgroundResource(R.drawable.img_off);
                    } else {
                        mBluetoothAdapter.disable();
                        img_bluetooth.setBackgroundResource(R.drawable.img_off);
                    }
                }
            }
        });
        wifi_tethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; both buttons dismiss it.
                final Dialog conform_dialog = new Dialog(TetheringPage.this);
                conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                conform_dialog.setContentView(R.layout.dialog_tethering);
                Button btn_yes = conform_dialog.findViewById(R.id.btn_yes);
                Button btn_no = conform_dialog.findViewById(R.id.btn_no);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(anim);
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // Names the system Settings tethering screen explicitly, rather than
                        // resolving an action.
                        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                        intent.setComponent(cn);
                        // Starts the settings screen in its own task instead of on top of this
                        // one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        conform_dialog.dismiss();
                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        conform_dialog.dismiss();
                    }
                });
                conform_dialog.show();
            }
        });

        wifi_rl_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                Wifi_guide();
            }
        });
        bluetooth_rl_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                bluetooth_guide();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, for example on return from settings or
        // a guide, so the icon matches the adapter even if it changed elsewhere.
        if (mBluetoothAdapter.isEnabled()) {
            img_bluetooth.setBackgroundResource(R.drawable.img_on);
        } else {
            img_bluetooth.setBackgroundResource(R.drawable.img_off);
        }
    }

    /**
     * The system prompt is a dialog, so onStart does not run again after it. A declined request
     * leaves the adapter as it was, so the flag and the icon follow it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only declined or cancelled prompts are handled here; on RESULT_OK the click handler has
        // already set the icon to the requested state.
        if ((requestCode == 101 || requestCode == 102) && resultCode != RESULT_OK) {
            is_Checked = mBluetoothAdapter.isEnabled();
            img_bluetooth.setBackgroundResource(is_Checked ? R.drawable.img_on : R.drawable.img_off);
        }
    }

    private BluetoothAdapter getBTAdapter() {
        // On API 17 and lower the static default adapter is used; newer levels get it from the
        // BluetoothManager system service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BluetoothAdapter.getDefaultAdapter();
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }
    }

    /**
     * Whatever isConnected is, the switch is set to BTPanServiceListener.state. Any exception,
     * such as switch_toggle still being null because no instance has run init, is caught and
     * printed.
     */
    public static void changeToggleState(boolean isConnected) {
        try {
            if (isConnected) {
                switch_toggle.setChecked(BTPanServiceListener.state);
            } else {
                switch_toggle.setChecked(BTPanServiceListener.state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static BluetoothAdapter mBluetoothAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // The ad choice is made again on every resume, not once at creation.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Google Play users get a banner in ad_layout; for everyone else the ad area is removed
        // from the layout.
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadBannerAd();
        } else {
            HideViews();
        }
    }

    private void LoadInterstitialAd() {
        // Anonymous subclass: a successful interstitial finishes this screen, and a failure does
        // nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(TetheringPage.this) {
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
        // Without a manager the screen finishes directly. In both cases the default back handling
        // and the zero transition that follow still run, so the exit has no animation.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(TetheringPage.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        finish();
    }


    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this,ad_layout);
    }
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }


    /**
     * Opens the Wi-Fi tethering guide on top of this screen.
     */
    private void Wifi_guide() {
        Intent i_wifi_guide = new Intent(TetheringPage.this, WifiTetheringGuidePage.class);
        startActivity(i_wifi_guide);
    }

    /**
     * Opens SettingGuidePage for the Bluetooth tethering guide.
     */
    private void bluetooth_guide() {
        Intent i_bluetooth_guide = new Intent(TetheringPage.this, SettingGuidePage.class);
        startActivity(i_bluetooth_guide);
    }
}
