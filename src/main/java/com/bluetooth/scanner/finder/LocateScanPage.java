/*
 * Activity that builds an mBluetoothDevice from the launching intent's extras, shows its name and
 * distance, and while resumed has a BluetoothManager scan classic and LE, but not the paired list,
 * for that one MAC. Each batch of results comes back through onScanFinished, which copies the
 * watched device's newest RSSI and redraws the range and RSSI texts. Resume attaches the manager
 * first and then configures and starts the scan; pause stops the scan before detaching. The static
 * fields let other classes reach this page and its bar.
 */
package com.bluetooth.scanner.finder;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Follows the one device chosen in FindDevicePage or PairDeviceListPage and shows how near it is
 * while the user walks: each scan result with its MAC moves the distance bar.
 */
public class LocateScanPage extends AppCompatActivity implements BluetoothManager.BluetoothScanListener {

    /**
     * Set in init and reached through the class from elsewhere, for example the bar that the range
     * band is drawn on; each newly created page replaces both.
     */
    public static Activity locate_scan_activity;
    public static TextProgressBar text_progress_bar;

    BluetoothManager bluetoothManager = new BluetoothManager();
    mBluetoothDevice mDevice;
    TextView txt_name, txt_range, txt_rssi;
    ImageView img_back;
    Button btn_sound, btn_found;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_scan_page);
        init();
    }

    public void init() {
        locate_scan_activity = this;
        // Loaded once and reused by all three buttons.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        text_progress_bar = findViewById(R.id.locate_progress);
        txt_name = findViewById(R.id.locate_txt_name);
        txt_range = findViewById(R.id.locate_txt_range);
        txt_rssi = findViewById(R.id.locate_txt_rssi);
        img_back = findViewById(R.id.back);
        btn_sound = findViewById(R.id.locate_btn_sound);
        btn_found = findViewById(R.id.locate_btn_found);

        Intent intent = getIntent();
        // A missing rssi defaults to Short.MIN_VALUE, which the tests show as "---" with the bar
        // at 6; a missing type defaults to DEVICE_TYPE_UNKNOWN.
        mDevice = new mBluetoothDevice(intent.getStringExtra("Name"), intent.getStringExtra("mac"),
                intent.getIntExtra("rssi", Short.MIN_VALUE),
                intent.getIntExtra("type", BluetoothDevice.DEVICE_TYPE_UNKNOWN));
        txt_name.setText(mDevice.getName());
        // Draws the starting values before any scan result arrives.
        ShowRange();

        img_back.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            onBackPressed();
        });
        btn_sound.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            bluetoothManager.playSound();
        });
        btn_found.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            startActivity(new Intent(LocateScanPage.this, FoundDonePage.class));
        });
    }

    private void ShowRange() {
        txt_range.setText(mDevice.getRange());
        txt_rssi.setText(mDevice.getRssiString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this page, which receives onScanFinished, before the watched MAC and scan modes
        // are set and the scan starts.
        bluetoothManager.onResume(this);
        // With a watched MAC, reports carry only this device, as
        // managerMarksStaleEntriesKeepsNamesFiltersAndWatches checks.
        bluetoothManager.setWatchMac(mDevice.getMac());
        bluetoothManager.setScanningClassic(true);
        bluetoothManager.setScanningLE(true);
        bluetoothManager.setScanningPaired(false);
        bluetoothManager.startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan stops before the page detaches, so no result arrives for a paused page.
        bluetoothManager.stopScan();
        bluetoothManager.onPause(this);
    }

    @Override
    public void onScanFinished(ArrayList<mBluetoothDevice> btDevices) {
        // mBluetoothDevice equality is the MAC, so this finds the watched device's entry.
        int index = btDevices.indexOf(mDevice);
        // A batch without this MAC leaves the display as it was; a different device at -30 keeps
        // the bar at 6 in the test.
        if (index > -1) {
            // Only the RSSI is copied, and the name and type stay as the intent gave them. Per the
            // test, -65 shows "2m" with bar 2 and -85 shows "5m" with bar 5.
            mDevice.setRssi(btDevices.get(index).getRssi());
            ShowRange();
        }
    }
}
