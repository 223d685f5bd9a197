/*
 * Robolectric tests drive MainActivity through clicks, adapter broadcasts and permission results,
 * then check what a user would see: the toggles' background drawables, started intents, the
 * "scanner" preference, toasts and dialogs. Each test sets shadow state, such as granted
 * permissions or the adapter's enabled flag, before the step that reads it. Permission results are
 * delivered by calling onRequestPermissionsResult directly with code 100 and empty arrays. The
 * outcomes therefore depend on the permission state the activity looks up, not on the arrays
 * passed in.
 */
package com.bluetooth.scanner.finder;

import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: the Wi-Fi and Bluetooth toggles, the permission check, the routes and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sends the broadcast the system sends when the adapter changes, then runs the paused main
     * looper so MainActivity's receiver has already redrawn the icon when the caller asserts.
     */
    private static void stateChanged(int state) {
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle(0);
    }

    @Test
    public void wifiToggleSwitchesWifiAndKeepsThePreference() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the toggle is first drawn with img_off; the shadow WifiManager
        // keeps this flag for the rest of the test.
        wifi.setWifiEnabled(false);
        MainActivity main = start(MainActivity.class);
        View toggle = main.findViewById(R.id.img_wifiConnection);
        assertEquals(R.drawable.img_off, backgroundRes(toggle));

        click(main, R.id.img_wifiConnection);
        assertTrue(wifi.isWifiEnabled());
        // The default is false here and true in the later checks, so a missing "scanner" key fails
        // either way.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("scanner", false));
        assertEquals(R.drawable.img_on, backgroundRes(toggle));
        // A second MainActivity, built after the click, also draws img_on, so the state carries
        // over to new instances.
        assertEquals(R.drawable.img_on, backgroundRes(start(MainActivity.class).findViewById(R.id.img_wifiConnection)));

        click(main, R.id.img_wifiConnection);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("scanner", true));
        assertEquals(R.drawable.img_off, backgroundRes(toggle));

        // from Android 10 the system refuses an app's switch
        shadowOf(wifi).setWifiModifiable(false);
        // Wi-Fi is off and this click asks to turn it on; with the switch refused, Wi-Fi, the
        // preference and the icon all stay off, so the activity must read back the result rather
        // than assume its request worked.
        click(main, R.id.img_wifiConnection);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("scanner", true));
        assertEquals(R.drawable.img_off, backgroundRes(toggle));
    }

    @Test
    public void controlsAskForMissingPermissionsAndTheGrantOpensTheScreen() {
        MainActivity main = start(MainActivity.class);
        // No permissions are granted, so ll_start asks for all three in this order; the null peek
        // shows OptionActivity was not started alongside the request.
        click(main, R.id.ll_start);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).peekNextStartedActivity());

        grantBluetoothPermissions();
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        next(main, OptionActivity.class);
    }

    @Test
    public void bluetoothToggleGoesThroughTheSystemRequest() {
        MainActivity main = start(MainActivity.class);
        View toggle = main.findViewById(R.id.img_bluetoothConnection);

        click(main, R.id.img_bluetoothConnection);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        grantBluetoothPermissions();
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        idle(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The icon turns on while the shadow adapter is still off, so it follows the activity's
        // own request, and the second click below draws img_off the same way.
        assertEquals(R.drawable.img_on, backgroundRes(toggle));

        click(main, R.id.img_bluetoothConnection);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertEquals(R.drawable.img_off, backgroundRes(toggle));
    }

    @Test
    public void bluetoothIconFollowsTheAdapter() {
        shadowOf(adapter()).setEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View toggle = controller.get().findViewById(R.id.img_bluetoothConnection);
        assertEquals(R.drawable.img_on, backgroundRes(toggle));

        stateChanged(BluetoothAdapter.STATE_OFF);
        assertEquals(R.drawable.img_off, backgroundRes(toggle));
        stateChanged(BluetoothAdapter.STATE_ON);
        assertEquals(R.drawable.img_on, backgroundRes(toggle));

        // A change made while the activity is stopped still shows after restart, so the icon is
        // refreshed on return and not only by broadcasts.
        controller.pause().stop();
        shadowOf(adapter()).setEnabled(false);
        controller.restart().start();
        assertEquals(R.drawable.img_off, backgroundRes(toggle));
    }

    @Test
    public void routesWithPermissionGranted() {
        grantBluetoothPermissions();
        MainActivity main = start(MainActivity.class);

        click(main, R.id.ll_start);
        next(main, OptionActivity.class);

        click(main, R.id.ll_findDevice);
        // With the adapter off, find device only toasts; once enabled, the same click opens
        // FindDevicePage.
        assertEquals("Please First Enable bluetooth!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        shadowOf(adapter()).setEnabled(true);
        click(main, R.id.ll_findDevice);
        next(main, FindDevicePage.class);

        click(main, R.id.ll_pair);
        // No bonded devices are set, so ll_pair only shows the empty-list toast.
        assertEquals(main.getString(R.string.empty_list_pair_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        click(main, R.id.img_info);
        next(main, DeviceInfopage.class);
    }

    @Test
    public void deniedPermissionsAskAgainOrOfferTheSettings() {
        MainActivity main = start(MainActivity.class);
        // While a rationale can be shown for BLUETOOTH_SCAN, a denied result brings up no dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, false);
        // Without a rationale a dialog appears; its positive button, once the looper runs the
        // click, opens this package's application details in Settings.
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.getData());
    }

    @Test
    public void backOpensTheExitScreen() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        ExitActivity exit = next(main, ExitActivity.class);

        // No starts a new MainActivity and finishes the exit screen; Yes, on a fresh ExitActivity,
        // is checked only for finishing.
        click(exit, R.id.dialog_conform_btn_no);
        next(exit, MainActivity.class);
        assertTrue(exit.isFinishing());

        exit = start(ExitActivity.class);
        click(exit, R.id.dialog_conform_btn_yes);
        assertTrue(exit.isFinishing());
    }
}
