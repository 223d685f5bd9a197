/*
 * Serves as the home screen: two toggle icons show the Wi-Fi and Bluetooth state, and three menu
 * tiles open the options screen, the find-device screen or the paired-device list. Each tile and
 * the Bluetooth toggle first stores its target in click, then either requests permissions or calls
 * screen() directly. The permission callback also calls screen(), so the stored click decides
 * where a grant leads. The Bluetooth icon and is_Checked are kept in step by onStart, by a
 * state-change receiver registered in onResume and dropped in onPause, and by onActivityResult
 * after a declined system request. onResume also shows a native ad or hides the ad area.
 */
package com.bluetooth.scanner.finder;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.model.Pair_device;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    /**
     * Selects the screen that screen() opens: 1 opens options, 2 opens find-device, 4 taps the
     * Bluetooth toggle, and any other value, including the initial 0, opens the paired list. Set it
     * before any permission request, because the permission result also routes through screen().
     */
    public int click;
    LinearLayout ll_start, ll_findDevice, ll_pair;
    ImageView img_wifiConnection, img_bluetoothConnection, img_info;
    /**
     * is_Wifi follows the saved "scanner" preference, not the live Wi-Fi state. is_Checked records
     * whether the Bluetooth toggle was last set on, and the receiver and onActivityResult bring it
     * back in line with the adapter.
     */
    Boolean is_Wifi = false, is_Checked = false;
    WifiManager wifi_manager;
    /**
     * Static, and every init() assigns it again.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    /**
     * Reused for every paired-list launch; Paired_Device_List clears it before filling it again.
     */
    ArrayList<Parcelable> mList = new ArrayList<>();
    Animation anim;
    SharedPreferences mprefs;
    Pair_device pairdevice;
    /**
     * Built with this activity during field initialisation, before onCreate runs. Its checks and
     * requests are made only from click handlers and the permission callback.
     */
    PermissionClass permissionClass = new PermissionClass(this);
    RelativeLayout rel_main,rel_header,rel_main_layout,ad_layout,rel_banner,rel_rect_banner;
    FrameLayout frame_native_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must run after setContentView, because every findViewById inside it needs the
        // inflated layout.
        init();
    }


    public void init() {

        anim = AnimationUtils.loadAnimation(this, R.anim.view_push);
        ll_start = findViewById(R.id.ll_start);
        mprefs = PreferenceManager.getDefaultSharedPreferences(this);
        ll_findDevice = findViewById(R.id.ll_findDevice);
        ll_pair = findViewById(R.id.ll_pair);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        img_wifiConnection = findViewById(R.id.img_wifiConnection);
        img_bluetoothConnection = findViewById(R.id.img_bluetoothConnection);
        img_info = findViewById(R.id.img_info);

        rel_main = findViewById(R.id.app_rel_main);
        rel_header = findViewById(R.id.app_rel_header);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);
        frame_native_layout = findViewById(R.id.native_ad_layout);

        wifi_manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The icon starts from the saved preference, which defaults to off when nothing was
        // written, rather than from WifiManager's current state.
        is_Wifi = mprefs.getBoolean("scanner", false);

        if (is_Wifi) {
            img_wifiConnection.setBackgroundResource(R.drawable.img_on);
        } else {
            img_wifiConnection.setBackgroundResource(R.drawable.img_off);
        }

        img_wifiConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);

                if (!is_Wifi) {
                    // From Android 10 the system ignores this call and returns false. The flag is
                    // true only if the call was taken and the preference written; otherwise
                    // nothing is recorded, the icon stays off and the next tap tries again.
                    is_Wifi = wifi_manager.setWifiEnabled(true)
                            && mprefs.edit().putBoolean("scanner", true).commit();
                    if (is_Wifi) {
                        img_wifiConnection.setBackgroundResource(R.drawable.img_on);
                    }
                } else {
                    // Turning off always clears the flag, the preference and the icon, whatever
                    // setWifiEnabled returns.
                    is_Wifi = false;
                    wifi_manager.setWifiEnabled(false);
                    mprefs.edit().putBoolean("scanner", false).commit();
                    img_wifiConnection.setBackgroundResource(R.drawable.img_off);
                }
            }
        });

        img_bluetoothConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(anim);

                // A grant here comes back through screen(), which with click 4 taps this toggle
                // again.
                click = 4;
                if (!permissionClass.HasPermission())
                {
                    permissionClass.RequestPermissions();
                }
                else
                {

                    // is_Checked, not the adapter, picks the first branch. When it is false and
                    // the adapter is already on, a tap turns Bluetooth off. When it is true, a tap
                    // always asks to turn Bluetooth off without reading the adapter.
                    if (!is_Checked) {
                        is_Checked = true;
                        if (!mBluetoothAdapter.isEnabled()) {

                            // From API 33 the app asks the system to switch Bluetooth, using
                            // request code 101, which onActivityResult handles; older versions
                            // call enable() directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent, 101);
                                // The icon changes as soon as the request is sent. If the user
                                // declines, onActivityResult puts it and is_Checked back.
                                img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                            } else {
                                // enable() returns before the adapter is on, so the icon changes
                                // early. The receiver sets it again when STATE_ON is broadcast.
                                mBluetoothAdapter.enable();
                                img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                            }

                        } else {
                            // The adapter was found already on, so this tap turns it off and
                            // clears the flag; on API 33 and up the request uses code 102.
                            is_Checked = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE);
                                startActivityForResult(intent, 102);
                                img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                            } else {
                                mBluetoothAdapter.disable();
                                img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                            }

                        }
                    } else {
                        is_Checked = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE);
                            startActivityForResult(intent, 102);
                            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                        } else {
                            mBluetoothAdapter.disable();
                            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                        }
                    }

                }
            }
        });


        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 1;
                view.startAnimation(anim);

                if (!permissionClass.HasPermission())
                {
                    permissionClass.RequestPermissions();
                }
                else
                {
                    screen();
                }

            }
        });


        ll_findDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(anim);
                // Example: with permissions held and Bluetooth off, a tap shows only the toast. If
                // permissions are missing, a later grant goes through screen() with click 2, which
                // opens FindDevicePage without this enabled check.
                click = 2;

                if (!permissionClass.HasPermission())
                {
                    permissionClass.RequestPermissions();
                }
                else
                {
                    if (mBluetoothAdapter.isEnabled()) {
                        screen();
                    } else {
                        Toast.makeText(MainActivity.this, "Please First Enable bluetooth!!", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });


        ll_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                // screen() has no branch for 3, so this value falls to its else branch and opens
                // the paired list.
                click = 3;

                if (!permissionClass.HasPermission())
                {
                   permissionClass.RequestPermissions();
                } else {
                    screen();
                }

            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                startActivity(new Intent(MainActivity.this, DeviceInfopage.class));
            }
        });

    }

    /**
     * Reached either straight from a tap once permissions are held, or from
     * onRequestPermissionsResult after a grant. In both cases it acts on the last value written to
     * click.
     */
    public void screen() {
        if (click == 1) {
            startActivity(new Intent(MainActivity.this, OptionActivity.class));
        } else if (click == 2) {
            startActivity(new Intent(MainActivity.this, FindDevicePage.class));
        } else if (click == 4) {
            // performClick runs the toggle's listener again; that listener sets click to 4 and now
            // finds the permission held.
            img_bluetoothConnection.performClick();
        } else {
            Paired_Device_List();
        }
    }

    public void Paired_Device_List() {

        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only bonded devices are listed; no discovery runs here.
        Set<BluetoothDevice> pairedDevices = defaultAdapter.getBondedDevices();

        // An empty set shows a toast and opens nothing, so from here PairDeviceListPage is opened
        // only with at least one entry.
        if (pairedDevices.size() > 0) {

            mList.clear();
            for (BluetoothDevice device : pairedDevices) {

                // Each device is wrapped in a Pair_device so the list can be passed as parcelables
                // under the "deviceName" key, which PairDeviceListPage reads back.
                pairdevice = new Pair_device();
                pairdevice.setDevice(device);
                mList.add(pairdevice);
            }

            Intent intent = new Intent(MainActivity.this, PairDeviceListPage.class);
            intent.putParcelableArrayListExtra("deviceName", mList);
            startActivity(intent);

        } else {
            Toast.makeText(MainActivity.this, R.string.empty_list_pair_device, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and the result arrays are ignored. HasPermission is checked again, so
        // only the current grant state counts.
        if (permissionClass.HasPermission())
        {
            screen();
        }
        else
        {
            // When the system will not show a rationale, as after a permanent denial, a settings
            // dialog is opened instead. Otherwise nothing happens and the next tap asks again.
            if(!permissionClass.checkRequestPermissionRationale()){
                permissionClass.openSettingDialog();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is loaded again each time this screen comes back.
        AdMobConsent();
        // Registered on every resume and unregistered in onPause. Any exception is swallowed so the
        // rest of the resume still runs.
        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBluetoothStateReceiver, mIntentFilter);

        } catch (Exception e) {
        }

    }

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only ACTION_STATE_CHANGED is registered, so this check holds. The TURNING_ON and
            // TURNING_OFF states match neither branch below and change nothing.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // ERROR is returned when the extra is absent, and it matches neither branch.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                if (state == BluetoothAdapter.STATE_OFF)
                {
                    is_Checked = false;

                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                }
                else if (state == BluetoothAdapter.STATE_ON)
                {
                    is_Checked = true;

                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                }
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs before onResume registers the receiver, so the icon is first set from the
        // adapter here. is_Checked is not touched and keeps its last value.
        if (mBluetoothAdapter.isEnabled()) {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
        } else {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
        finish();
    }

    private void AdMobConsent() {
        AdsProcess();
    }

    private void AdsProcess() {
        // Play users get a native ad inflated into the ad area; other users get the ad area
        // hidden.
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadNativeAd();
        }else {
            HideViews();
        }
    }

    private void LoadNativeAd() {

        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        FrameLayout frm_layout = findViewById(R.id.native_ad_layout);

        // Inflated without a parent and handed to AdNetworkClass together with the frame and the
        // container it should fill; the lint warning for a null parent is suppressed.
        @SuppressLint("InflateParams") NativeAdView nat_view = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);

        AdNetworkClass.ShowNativeAd(this,frm_layout,ad_layout,nat_view);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the native ad and unregistering the receiver undo the work started in onResume.
        AdNetworkClass.PauseNativeAd();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch covers a resume whose registration failed.
            unregisterReceiver(mBluetoothStateReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * A declined system request leaves the adapter as it was, so the flag and the icon follow it
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 101 and 102 from the Bluetooth toggle are handled. After an accepted request,
        // the state receiver updates the icon.
        if ((requestCode == 101 || requestCode == 102) && resultCode != RESULT_OK) {
            is_Checked = mBluetoothAdapter.isEnabled();
            img_bluetoothConnection.setBackgroundResource(is_Checked ? R.drawable.img_on : R.drawable.img_off);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    private void HideViews() {
        // Hides the whole ad container, which holds the banner and native ad views.
        ad_layout.setVisibility(View.GONE);
    }

}
