/*
 * Shows a completion screen. Pressing back closes it along with any information, locate,
 * paired-list and find screens that are still referenced through their static activity fields.
 */
package com.bluetooth.scanner.finder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FoundDonePage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_done_page);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomeScreen();
    }

    /**
     * Each static reference is checked for null because that screen may never have been opened in
     * this process.
     */
    private void HomeScreen() {
        if (BluetoothInformationPage.bluetooth_info_activity != null)
            BluetoothInformationPage.bluetooth_info_activity.finish();

        if (LocateScanPage.locate_scan_activity != null)
            LocateScanPage.locate_scan_activity.finish();

        if (PairDeviceListPage.pair_device_list_activity != null)
            PairDeviceListPage.pair_device_list_activity.finish();

        if (FindDevicePage.find_activity != null)
            FindDevicePage.find_activity.finish();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
