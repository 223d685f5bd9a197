/*
 * Tests open PairDeviceListPage as a user would, through MainActivity's pair button, with two
 * devices registered as bonded on the shadow adapter, so the list gets whatever MainActivity hands
 * over. Rows are found by name, since the devices come from a HashSet with no fixed order.
 * Unpairing goes through a confirm dialog, and finding opens LocateScanPage with the device's
 * details.
 */
package com.bluetooth.scanner.finder;

import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paired devices: MainActivity hands the bonded devices to PairDeviceListPage, which lists, unpairs and finds them. */
@RunWith(RobolectricTestRunner.class)
public class PairedDevicesTest {

    /**
     * Set by open(), so each test calls it before touching them.
     */
    private BluetoothDevice headset;
    private BluetoothDevice phone;
    private RecyclerView list;

    private PairDeviceListPage open() {
        grantBluetoothPermissions();
        headset = device("00:11:22:33:44:55", "Headset", BluetoothClass.Device.Major.AUDIO_VIDEO);
        phone = device("66:77:88:99:AA:BB", "Phone", BluetoothClass.Device.Major.PHONE);
        // Only the headset gets BOND_BONDED, yet both are listed: the list follows the adapter's
        // bonded set, not each device's bond state.
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter()).setBondedDevices(new HashSet<>(Arrays.asList(headset, phone)));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_pair);
        PairDeviceListPage page = next(main, PairDeviceListPage.class);
        list = page.findViewById(R.id.paired_list);
        return page;
    }

    /**
     * Searches only the rows currently laid out and returns null when none shows the name, which
     * the unpair test uses to prove removal.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.device_name))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Dialog unpairDialog(View row) {
        row.findViewById(R.id.btn_un_pair).performClick();
        // Runs the looper so the confirm dialog is showing before it is fetched.
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsTheDevicesHandedOver() {
        open();
        assertEquals(2, list.getChildCount());
        View row = row("Headset");
        assertEquals("00:11:22:33:44:55", text(row, R.id.device_address));
        // The major class is shown in decimal: AUDIO_VIDEO is 0x0400, printed as 1024, and PHONE
        // is 0x0200, printed as 512.
        assertEquals("1024", text(row, R.id.major));
        assertEquals(R.drawable.ic_audio_device, drawableRes(((ImageView) row.findViewById(R.id.device_type)).getDrawable()));
        row = row("Phone");
        assertEquals("66:77:88:99:AA:BB", text(row, R.id.device_address));
        assertEquals("512", text(row, R.id.major));
        assertEquals(R.drawable.ic_phone, drawableRes(((ImageView) row.findViewById(R.id.device_type)).getDrawable()));
    }

    @Test
    public void unpairAsksThenRemovesTheBondAndTheRow() {
        PairDeviceListPage page = open();
        shadowOf(headset).setCreatedBond(true);
        Dialog dialog = unpairDialog(row("Headset"));
        // No only closes the dialog; the bond is untouched.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());

        dialog = unpairDialog(row("Headset"));
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(page.getString(R.string.unpair_toast), ShadowToast.getTextOfLatestToast());
        // The RecyclerView keeps its old child views until it is laid out again, so the count is
        // read after layOut.
        layOut(list);
        assertEquals(1, list.getChildCount());
        assertNull(row("Headset"));
    }

    @Test
    public void failingUnpairToastsTheFailureAndKeepsTheRow() {
        PairDeviceListPage page = open();
        // With BLUETOOTH_CONNECT denied and the device throwing SecurityException, the unpair
        // fails. The page toasts fail_unpair and its adapter still holds both devices; the count
        // is read from the adapter, so no layout pass is needed.
        shadowOf(app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(headset).setShouldThrowSecurityExceptions(true);
        unpairDialog(row("Headset")).findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle(0);
        assertEquals(page.getString(R.string.fail_unpair), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void findOpensLocateScanPageForThatDevice() {
        PairDeviceListPage page = open();
        // Set so the test can check that the type travels in the intent's "type" extra.
        shadowOf(phone).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        row("Phone").findViewById(R.id.find_device).performClick();
        LocateScanPage locate = next(page, LocateScanPage.class);
        assertEquals("66:77:88:99:AA:BB", locate.getIntent().getStringExtra("mac"));
        assertEquals("Phone", locate.getIntent().getStringExtra("Name"));
        // A device opened from this list carries Short.MIN_VALUE as rssi.
        assertEquals(Short.MIN_VALUE, locate.getIntent().getIntExtra("rssi", 0));
        assertEquals(BluetoothDevice.DEVICE_TYPE_DUAL, locate.getIntent().getIntExtra("type", 0));
        assertEquals("Phone", ((TextView) locate.findViewById(R.id.locate_txt_name)).getText().toString());
    }
}
