/*
 * Shows details of the local Bluetooth adapter on one screen: name, address, on/off state, scan
 * mode, whether discovery is running, the UUIDs it reports and profile names looked up from them.
 * onCreate calls init, which binds the views, fills a table from 16-bit short IDs to profile
 * names, turns the adapter on if it is off and reads its details. The UUID list can only be read
 * while the adapter is enabled. When init has to turn the adapter on, a state-change receiver
 * reads the details again once the adapter reports it is on. The banner area is shown or hidden on
 * every resume, and leaving the screen goes through an interstitial ad manager.
 */
package com.bluetooth.scanner.finder;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BluetoothInformationPage extends AppCompatActivity {
    ImageView img_back;
    TextView txt_State,txt_Name,txt_Address,txt_ScanMode,txt_Discovering, txt_UUIDList,txt_ProfileSupported;
    /**
     * Set in init before onBluetooth and getBluetoothDeviceInfo, because both of them read it.
     */
    BluetoothAdapter mBluetoothAdapter;
    public static BluetoothInformationPage bluetooth_info_activity;
    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;
    RelativeLayout ad_layout;
    /**
     * Keys are four upper-case hex characters, in the same form that setProfile builds from a UUID
     * string. setUUIDHashMap fills it during init, and setProfile reads it.
     */
    final HashMap<String, String> uuidMapList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_information_page);
        init();
    }
    /**
     * The order matters here. The ad manager is created first so that onBackPressed finds it set.
     * The adapter is fetched before onBluetooth uses it. The map is filled before
     * getBluetoothDeviceInfo, because that method passes each UUID to setProfile, which looks it
     * up in the map.
     */
    public void init(){
        LoadInterstitialAd();
        // Static reference to the running page so other classes can reach it; it is replaced each
        // time a page is created and cleared when that page is destroyed.
        bluetooth_info_activity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        img_back = findViewById(R.id.back);
        txt_State = findViewById(R.id.txtState);
        txt_UUIDList = findViewById(R.id.txtUUIDList);
        txt_Name = findViewById(R.id.txtName);
        txt_Address = findViewById(R.id.txtAddress);
        txt_Discovering = findViewById(R.id.txtDiscovering);
        txt_ScanMode = findViewById(R.id.txtScanMode);
        txt_ProfileSupported = findViewById(R.id.txtProfileSupported);
        ad_layout = findViewById(R.id.ad_layout);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        onBluetooth();
        setUUIDHashMap();
        getBluetoothDeviceInfo();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the shared push animation on the tapped view before the back handling
                // runs.
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });
    }

    /**
     * Each key is the short ID that setProfile cuts from a UUID, in upper case. Several keys share
     * one label, such as "HSP" for 1108, 1112 and 1131, so the same name can appear more than once
     * in the profile list.
     */
    private void setUUIDHashMap() {
        uuidMapList.put("1101", "Serial Port(SPP)");
        uuidMapList.put("1102", "LAN Access");
        uuidMapList.put("1103", "Dial-up Networking(DUN)");
        uuidMapList.put("1104", "SYNC - IrMC");
        uuidMapList.put( "1105", "OPP");
        uuidMapList.put( "1106", "FTP");
        uuidMapList.put( "1107", "SYNC - IrMC Command");
        uuidMapList.put( "1108", "HSP");
        uuidMapList.put( "1109", "Cordless Telephony(CTP)");
        uuidMapList.put( "110A", "A2DP - SRC");
        uuidMapList.put( "110B", "A2DP - SNK");
        uuidMapList.put( "110C", "AVRCP - TG");
        uuidMapList.put( "110D", "A2DP");
        uuidMapList.put( "110E", "AVRCP");
        uuidMapList.put( "110F", "AVRCP - CT");
        uuidMapList.put( "1110", "Intercom Profile(ICP)");
        uuidMapList.put( "1111", "FAX");
        uuidMapList.put( "1112", "HSP");
        uuidMapList.put( "1113", "WAP");
        uuidMapList.put( "1114", "WAP_CLIENT");
        uuidMapList.put( "1115", "Personal Area Networking(PAN) - PANU");
        uuidMapList.put( "1116", "Personal Area Networking(PAN) - NAP");
        uuidMapList.put( "1117", "Personal Area Networking(PAN) - GN");
        uuidMapList.put( "1118", "Basic Printing(BPP) - Direct");
        uuidMapList.put( "1119", "Basic Printing(BPP) - Reference");
        uuidMapList.put( "111A", "Basic Imaging(BIP)");
        uuidMapList.put( "111B", "Basic Imaging(BIP) - Imaging Responder");
        uuidMapList.put( "111C", "Basic Imaging(BIP) - Imaging Automotive Archive");
        uuidMapList.put( "111D", "Basic Imaging(BIP) - Imaging Referenced Objects");
        uuidMapList.put( "111E", "HFP");
        uuidMapList.put( "111F", "HFP - Audio Gateway");
        uuidMapList.put( "1120", "Basic Printing(BPP) - Direct");
        uuidMapList.put( "1121", "Basic Printing(BPP) - Reflected UI");
        uuidMapList.put( "1122", "Basic Printing(BPP)");
        uuidMapList.put( "1123", "Basic Printing(BPP)- Printing Status");
        uuidMapList.put( "1124", "HID");
        uuidMapList.put( "1125", "HCRP");
        uuidMapList.put( "1126", "HCRP - Print");
        uuidMapList.put( "1127", "HCRP - Scan");
        uuidMapList.put( "1128", "Common ISDN Access(CIP)");
        uuidMapList.put( "112D", "SAP");
        uuidMapList.put( "112E", "Phonebook Access(PBAP) - PCE");
        uuidMapList.put( "112F", "Phonebook Access(PBAP) - PSE");
        uuidMapList.put( "1130", "Phonebook Access(PBAP)");
        uuidMapList.put( "1131", "HSP");
        uuidMapList.put( "1132", "Message Access(MAP) - Server");
        uuidMapList.put( "1133", "Message Access(MAP) - Notification");
        uuidMapList.put( "1134", "Message Access(MAP)");
        uuidMapList.put( "1135", "GNSS");
        uuidMapList.put( "1136", "GNSS - Server");
        uuidMapList.put( "1137", "3D Synchronization(3DSP) - Display");
        uuidMapList.put( "1138", "3D Synchronization(3DSP) - Glasses");
        uuidMapList.put( "1139", "3D Synchronization(3DSP) - Sync ");
        uuidMapList.put( "113A", "Multi-Profile Specification(MPS)");
        uuidMapList.put( "113B", "Multi-Profile Specification(MPS)");
        uuidMapList.put( "113C", "Calendar, Task, and Notes(CTN) - Access");
        uuidMapList.put( "113D", "Calendar, Task, and Notes(CTN) - Notification");
        uuidMapList.put( "113E", "Calendar, Task, and Notes(CTN)");
        uuidMapList.put( "1200", "Device Identification(DID)");
        uuidMapList.put( "1201", "Generic Networking");
        uuidMapList.put( "1202", "Generic FileTransfer");
        uuidMapList.put( "1203", "Generic Audio");
        uuidMapList.put( "1204", "Generic Telephony");
        uuidMapList.put( "1205", "ESDP");
        uuidMapList.put( "1206", "ESDP");
        uuidMapList.put( "1300", "ESDP");
        uuidMapList.put( "1301", "ESDP");
        uuidMapList.put( "1302", "ESDP");
        uuidMapList.put( "1303", "Video Distribution(VDP) - SRC");
        uuidMapList.put( "1304", "Video Distribution(VDP) - SNK");
        uuidMapList.put( "1305", "Video Distribution(VDP)");
        uuidMapList.put( "1400", "Health Device(HDP)");
        uuidMapList.put( "1401", "Health Device(HDP) - SRC");
        uuidMapList.put( "1402", "Health Device(HDP) - SNK");
        uuidMapList.put( "1800", "Generic Access");
        uuidMapList.put( "1801", "Generic Attribute");
        uuidMapList.put( "1802", "Immediate Alert");
        uuidMapList.put( "1803", "Link Loss");
        uuidMapList.put( "1804", "Tx Power");
        uuidMapList.put( "1805", "Current Time Service");
        uuidMapList.put( "1806", "Reference Time Update Service");
        uuidMapList.put( "1807", "Next DST Change Service");
        uuidMapList.put( "1808", "Glucose");
        uuidMapList.put( "1809", "Health Thermometer");
        uuidMapList.put( "180A", "Device Information");
        uuidMapList.put( "180D", "Heart Rate");
        uuidMapList.put( "180E", "Phone Alert Status Service");
        uuidMapList.put( "180F", "Battery Service");
        uuidMapList.put( "1810", "Blood Pressure");
        uuidMapList.put( "1811", "Alert Notification Service");
        uuidMapList.put( "1812", "GATT - HID");
        uuidMapList.put( "1813", "Scan Parameters");
        uuidMapList.put( "1814", "Running Speed and Cadence");
        uuidMapList.put( "1815", "Automation IO");
        uuidMapList.put( "1816", "Cycling Speed and Cadence");
        uuidMapList.put( "1818", "Cycling Power");
        uuidMapList.put( "1819", "Location and Navigation");
        uuidMapList.put( "181A", "Environmental Sensing");
        uuidMapList.put( "181B", "Body Composition");
        uuidMapList.put( "181C", "User Data");
        uuidMapList.put( "181D", "Weight Scale");
        uuidMapList.put( "181E", "Bond Management Service");
        uuidMapList.put( "181F", "Continuous Glucose Monitoring");
        uuidMapList.put( "1820", "Internet Protocol Support Service");
        uuidMapList.put( "1821", "Indoor Positioning");
        uuidMapList.put( "1822", "Pulse Oximeter Service");
        uuidMapList.put( "1823", "HTTP Proxy");
        uuidMapList.put( "1824", "Transport Discovery");
        uuidMapList.put( "1825", "Object Transfer Service");
        uuidMapList.put( "1826", "Fitness Machine");
        uuidMapList.put( "1827", "Mesh Provisioning Service");
        uuidMapList.put( "1828", "Mesh Proxy Service");
        uuidMapList.put( "1829", "Reconnection Configuration");
        uuidMapList.put( "183A", "Insulin Delivery");

    }

    /**
     * This method initialise the bluetooth device information
     */
    @SuppressLint("MissingPermission")
    public void getBluetoothDeviceInfo(){

        // Fetches the default adapter again if the field is still unset, which can happen when
        // this method is reached by a path other than init.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        String mDeviceName = mBluetoothAdapter.getName();
        String mDeviceAddress =  mBluetoothAdapter.getAddress();
        // The raw scan-mode constant is turned into text below by getScanModeName.
        int mScanMode =  mBluetoothAdapter.getScanMode();
        boolean  mIsDiscovering =  mBluetoothAdapter.isDiscovering();
        boolean IsBluetoothEnabled = mBluetoothAdapter.isEnabled();

        txt_Name.setText(mDeviceName);
        txt_Address.setText(mDeviceAddress);
        // The two booleans are shown as fixed words, "True"/"False" for discovery and "On"/"Off"
        // for the state.
        txt_Discovering.setText(mIsDiscovering ? "True":"False");
        txt_State.setText(IsBluetoothEnabled ? "On" : "Off");
        txt_ScanMode.setText(getScanModeName(mScanMode));


        // The UUID block runs only while the adapter is on. When init had to enable the adapter,
        // the first call skips this block and the receiver's later call fills the lists. As a
        // result, the lists are filled once on either path through init.
        if (mBluetoothAdapter.isEnabled()) {
            Method getUuidsMethod = null;
            try {
                // getUuids is hidden from the public API, so it is called via reflection
                getUuidsMethod = BluetoothAdapter.class.getDeclaredMethod("getUuids", null);
                ParcelUuid[] uuids = (ParcelUuid[]) getUuidsMethod.invoke(mBluetoothAdapter, null);
                // Each UUID is appended after a newline, so text already in the view stays first
                // and every UUID gets its own line. setProfile then appends the matching profile
                // name, if the map has one.
                for (ParcelUuid uuid: uuids) {
                    Log.d("", "UUID: " + uuid.getUuid().toString());
                    txt_UUIDList.setText(txt_UUIDList.getText().toString()+"\n" + uuid.getUuid().toString());
                    setProfile(uuid.getUuid().toString());
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a profile name for one UUID string and appends it on its own line. For a 128-bit
     * UUID built on the Bluetooth base form, characters 4 to 7 hold the 16-bit short ID, e.g.
     * "0000110a-0000-1000-8000-00805f9b34fb" gives "110a", which becomes "110A" and shows "A2DP -
     * SRC". UUIDs with no entry in the map add nothing.
     */
    public void setProfile(String strUUID){

        String uuidKey = strUUID.substring(4, 8);
        if (uuidKey !=null){
            String keyUUID = uuidKey.toUpperCase();
            if(uuidMapList.containsKey(keyUUID)){
                txt_ProfileSupported.setText(txt_ProfileSupported.getText().toString() + "\n" + uuidMapList.get(keyUUID ));
            }
        }
    }

    /**
     * This method turn on the bluetooth
     */
    public void onBluetooth(){
        // enable() is called only when the adapter is off, so an adapter that is already on is
        // left as it is. Enabling is asynchronous, so the details are read again once it is on.
        if (!mBluetoothAdapter.isEnabled()) {
            // The receiver is registered before enable() is called, so the broadcast announcing
            // the on state is not missed.
            registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Acts only on STATE_ON and ignores the intermediate states. An intent without the state extra
     * reads as ERROR, which never matches STATE_ON.
     */
    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                // Unregisters itself before reading the details, so the reread happens once. This
                // is also why the unregister in onDestroy may throw an exception that is then
                // caught.
                unregisterReceiver(this);
                getBluetoothDeviceInfo();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this page. This keeps a newer
        // page's reference from being wiped when an older page is destroyed later.
        if (bluetooth_info_activity == this) {
            bluetooth_info_activity = null;
        }
        try {
            unregisterReceiver(mStateReceiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered once the adapter came on, or never registered
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner decision is made again each time the screen comes
        // back to the front.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // If the check passes, a banner is loaded into ad_layout. Otherwise the layout is set to
        // GONE, so it takes no space in the screen.
        if(GlobalInitialization.IsGooglePlayUser()){
            LoadBannerAd();
        }
        else{
            HideViews();
        }

    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this,  ad_layout);
    }

    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {
        // An anonymous subclass wires the ad callbacks to this screen. The success callback
        // finishes the page, and the failure callback does nothing here.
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
        // When the manager exists, it is asked to show its ad, and finishing is left to its
        // success callback. Without a manager, the page finishes at once.
        if(interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(this);
        }
        else{
            BackScreen();
        }
        // The default back handling runs in either case. overridePendingTransition(0,0) then turns
        // off the exit transition animation.
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Maps the three adapter scan-mode constants to their names. For example,
     * SCAN_MODE_CONNECTABLE_DISCOVERABLE gives "CONNECTABLE_DISCOVERABLE". Any other value, such
     * as an error code, falls through the switch and returns the empty string.
     */
    public String getScanModeName(int mode) {
        String strMode = "";
        switch (mode){
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                strMode="CONNECTABLE";
                break;

            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                strMode="CONNECTABLE_DISCOVERABLE";
                break;

            case BluetoothAdapter.SCAN_MODE_NONE:
                strMode="NONE";
                break;
        }

        return  strMode;
    }

}
