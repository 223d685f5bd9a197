/*
 * Tests reach the options screen, the adapter page, the tethering page and both guides, with
 * Bluetooth permissions granted before every test as MainActivity would have required. The PAN
 * tests share the static BTPanServiceListener.state with the page. pageWithPanProxy presets it to
 * the opposite of the expected outcome, so a passing assertion proves the listener wrote it during
 * start.
 */
package com.bluetooth.scanner.finder;

import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothPan;
import org.robolectric.shadows.ShadowDialog;

/** Options: the adapter's information, tethering (Bluetooth toggle, Wi-Fi tethering, PAN state) and the guides. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTetheringTest {

    /**
     * JUnit runs this before each test, so every onCreate already finds the permissions granted.
     */
    @Before
    public void permissionsGrantedAsOnTheWayFromMainActivity() {
        grantBluetoothPermissions();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void optionsOpenTetheringAndAdapterInfoAndGoBack() {
        OptionActivity options = start(OptionActivity.class);
        // next() removes each started intent from the queue, so the following click is checked on
        // its own.
        click(options, R.id.ll_tethering);
        next(options, TetheringPage.class);
        click(options, R.id.ll_bltInfo);
        next(options, BluetoothInformationPage.class);
        click(options, R.id.img_back);
        assertTrue(options.isFinishing());
    }

    @Test
    public void adapterInfoTurnsBluetoothOnAndShowsTheAdapter() {
        // Set before the page starts, so its first display shows them.
        adapter().setName("Pixel");
        shadowOf(adapter()).setAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(adapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        adapter().startDiscovery();
        BluetoothInformationPage page = start(BluetoothInformationPage.class);

        // The adapter was never enabled in this test, so the page turns Bluetooth on itself and
        // the state text reads "On".
        assertTrue(adapter().isEnabled());
        assertEquals("Pixel", text(page, R.id.txtName));
        assertEquals("AA:BB:CC:DD:EE:FF", text(page, R.id.txtAddress));
        assertEquals("On", text(page, R.id.txtState));
        assertEquals("CONNECTABLE", text(page, R.id.txtScanMode));
        assertEquals("True", text(page, R.id.txtDiscovering));

        String profiles = text(page, R.id.txtProfileSupported);
        // A UUID the page recognises appends a new line with its label, here "A2DP - SRC"; one it
        // does not map leaves the text unchanged.
        page.setProfile("0000110a-0000-1000-8000-00805f9b34fb");
        page.setProfile("0000fff0-0000-1000-8000-00805f9b34fb");
        assertEquals(profiles + "\nA2DP - SRC", text(page, R.id.txtProfileSupported));
    }

    /**
     * Reading the next for-result intent also removes it; the icon is checked as drawn after that
     * click.
     */
    private static void assertRequest(TetheringPage page, String action, int icon) {
        assertEquals(action, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertEquals(icon, backgroundRes(page.findViewById(R.id.img_bluetoothC)));
    }

    @Test
    public void bluetoothIconAsksTheSystemToTurnBluetoothOnOrOff() {
        // The same string as BluetoothAdapter.ACTION_REQUEST_DISABLE, which MainActivityTest uses
        // by name.
        String disable = "android.bluetooth.adapter.action.REQUEST_DISABLE";
        // A controller is kept so the page can be stopped and restarted later in the test.
        ActivityController<TetheringPage> controller = Robolectric.buildActivity(TetheringPage.class).setup();
        TetheringPage page = controller.get();
        assertEquals(R.drawable.img_off, backgroundRes(page.findViewById(R.id.img_bluetoothC)));

        // The adapter stays off through these two clicks, so the icon flips with each request
        // alone.
        click(page, R.id.img_bluetoothC);
        assertRequest(page, BluetoothAdapter.ACTION_REQUEST_ENABLE, R.drawable.img_on);
        click(page, R.id.img_bluetoothC);
        assertRequest(page, disable, R.drawable.img_off);

        shadowOf(adapter()).setEnabled(true);
        // After the adapter is enabled and the page restarted, the icon is redrawn on and the next
        // click asks to disable.
        controller.pause().stop().restart();
        assertEquals(R.drawable.img_on, backgroundRes(page.findViewById(R.id.img_bluetoothC)));
        click(page, R.id.img_bluetoothC);
        assertRequest(page, disable, R.drawable.img_off);
    }

    @Test
    public void tetheringDialogYesOpensTheSystemTetherSettings() {
        TetheringPage page = start(TetheringPage.class);
        click(page, R.id.wifi_tethering);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Yes opens the system TetherSettings by explicit component and closes the dialog.
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"),
                settings.getComponent());
        assertFalse(dialog.isShowing());
    }

    private static void assertSteps(Activity guide, int listId, String first, String last) {
        RecyclerView steps = guide.findViewById(listId);
        // getChildCount counts only laid-out rows, so all five steps must fit on the screen for
        // this to pass.
        assertEquals(5, steps.getChildCount());
        assertEquals(first, ((TextView) steps.getChildAt(0).findViewById(R.id.txt_steps)).getText().toString());
        assertEquals(last, ((TextView) steps.getChildAt(4).findViewById(R.id.txt_steps)).getText().toString());
    }

    @Test
    public void eachGuideListsItsFiveSteps() {
        TetheringPage page = start(TetheringPage.class);
        click(page, R.id.wifi_rl_guide);
        assertSteps(next(page, WifiTetheringGuidePage.class), R.id.rv_list, "Step 1 : Open application",
                "Step 5 : You can manually change your scanner finder connection name or password.");
        click(page, R.id.bluetooth_rl_guide);
        assertSteps(next(page, SettingGuidePage.class), R.id.rv_settinglist, "Step 1 : Open phone Settings.",
                "Step 5 : On Bluetooth finder.");
    }

    private static Switch pageWithPanProxy(BluetoothProfile proxy, boolean staleState) {
        // Preset before start; the page's PAN listener is expected to overwrite it.
        BTPanServiceListener.state = staleState;
        // The shadow adapter hands this proxy to any getProfileProxy request for PAN.
        shadowOf(adapter()).setProfileProxy(BluetoothProfile.PAN, proxy);
        return start(TetheringPage.class).findViewById(R.id.switch_toggle);
    }

    @Test
    public void switchFollowsAPanProxyThatReportsTetheringOn() {
        BluetoothPan pan = Shadow.newInstanceOf(BluetoothPan.class);
        ((ShadowBluetoothPan) Shadow.extract(pan)).setBluetoothTetheringOn(true);
        assertTrue(pageWithPanProxy(pan, false).isChecked());
        assertTrue(BTPanServiceListener.state);
    }

    @Test
    public void proxyWithoutTetheringStateLeavesTheSwitchOff() {
        BluetoothProfile headset = Shadow.newInstanceOf(android.bluetooth.BluetoothHeadset.class);
        // A headset proxy carries no tethering state, so the page reads it as off, clearing a flag
        // preset to true.
        assertFalse(pageWithPanProxy(headset, true).isChecked());
        assertFalse(BTPanServiceListener.state);
    }
}
