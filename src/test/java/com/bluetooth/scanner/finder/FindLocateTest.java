/*
 * Robolectric tests of the find and locate flow on shadow Bluetooth. Helpers feed discoveries
 * either as ACTION_FOUND broadcasts or through the adapter's single LE scan callback, then read
 * the RecyclerView rows, their icons and the intents started. Static state such as
 * AppHelper.unlocked is set at the start of a test because it survives between tests in one
 * process. Screen is a bare listener for exercising BluetoothManager without an activity.
 */
package com.bluetooth.scanner.finder;

import static android.bluetooth.BluetoothClass.Device.Major.*;
import static com.bluetooth.scanner.finder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Finding devices: FindDevicePage's scan list, the tap to LocateScanPage, its distance bar and siren, FoundDonePage. */
@RunWith(RobolectricTestRunner.class)
public class FindLocateTest {
    /**
     * Three MACs that differ only in the last byte; openLocate watches A.
     */
    static final String A = "00:11:22:33:44:0A", B = "00:11:22:33:44:0B", C = "00:11:22:33:44:0C";

    /**
     * Can be handed to BluetoothManager.onResume in place of an activity, and keeps the last list
     * reported to it.
     */
    static class Screen extends ContextWrapper implements BluetoothManager.BluetoothScanListener {
        ArrayList<mBluetoothDevice> shown;

        Screen() {
            super(app());
        }

        @Override
        public void onScanFinished(ArrayList<mBluetoothDevice> devices) {
            // Copied, so the assertions see the list as it was at that report.
            shown = new ArrayList<>(devices);
        }
    }

    private MainActivity main;

    /**
     * Opens FindDevicePage the way a user does, through MainActivity's find tile; main is kept so
     * the last test can check that it stays open.
     */
    private FindDevicePage openFind() {
        grantBluetoothPermissions();
        shadowOf(adapter()).setEnabled(true);
        main = start(MainActivity.class);
        click(main, R.id.ll_findDevice);
        return next(main, FindDevicePage.class);
    }

    private LocateScanPage openLocate() {
        shadowOf(adapter()).setEnabled(true);
        // Starts LocateScanPage directly with the extras that assertLocateStarted expects from a
        // tap; an rssi of Short.MIN_VALUE means no reading yet.
        return Robolectric.buildActivity(LocateScanPage.class, new Intent(app(), LocateScanPage.class)
                .putExtra("mac", A).putExtra("Name", "Keys").putExtra("rssi", (int) Short.MIN_VALUE)
                .putExtra("type", BluetoothDevice.DEVICE_TYPE_LE)).setup().get();
    }

    private static void found(BluetoothDevice device, int rssi) {
        // The RSSI goes in as a short, the type that EXTRA_RSSI carries; idle(0) delivers the
        // broadcast before returning.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        idle(0);
    }

    private static void le(BluetoothDevice device, int rssi) {
        // Calls the LE callback directly and synchronously; the shadow expects exactly one
        // registered LE scan callback.
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, rssi, null);
    }

    private static View row(Activity page, int position) {
        RecyclerView rv = page.findViewById(R.id.recycler);
        idle(0);
        // findViewHolderForAdapterPosition finds only bound, laid-out holders, hence the layout
        // pass first.
        layOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        // drawableRes turns the drawable back into a resource id, so icons compare against
        // R.drawable values.
        return drawableRes(((ImageView) view.findViewById(id)).getDrawable());
    }

    private static void assertRow(View row, String name, String type, int typeIcon, String paired, int signal) {
        assertEquals(name, text(row, R.id.scan_row_txt_name));
        assertEquals(type, text(row, R.id.scan_row_txt_type));
        assertEquals(typeIcon, icon(row, R.id.scan_row_img_icon));
        assertEquals(paired, text(row, R.id.scan_row_txt_paired));
        assertEquals(signal, icon(row, R.id.scan_row_img_signal));
    }

    private static void assertLocateStarted(Activity from, String mac, String name, int rssi, int type) {
        // Consumes the next started intent, so two calls in a row check two successive taps.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LocateScanPage.class.getName(), intent.getComponent().getClassName());
        assertEquals(mac, intent.getStringExtra("mac"));
        assertEquals(name, intent.getStringExtra("Name"));
        assertEquals(rssi, intent.getIntExtra("rssi", 0));
        assertEquals(type, intent.getIntExtra("type", -1));
    }

    @Test
    public void fedScanShowsRowsAndRefreshScansAgain() {
        // unlocked is static and keeps its value from earlier tests, so every test that depends on
        // it sets it first.
        AppHelper.unlocked = true;
        FindDevicePage page = openFind();
        TextView title = page.findViewById(R.id.txtTitle);
        View refresh = page.findViewById(R.id.img_refresh);
        assertEquals(page.getString(R.string.searching), title.getText().toString());
        assertEquals(View.GONE, refresh.getVisibility());

        BluetoothDevice phone = device(A, "Phone A", PHONE);
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        le(phone, -50);
        // One second of idle lets the page publish the first result, switch the title and show
        // refresh.
        idle(1000);
        assertEquals(page.getString(R.string.found_devices), title.getText().toString());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        found(device(B, "Speaker", AUDIO_VIDEO), -80);
        idle(4000);
        assertEquals(2, FindDevicePage.scanAdapter.getItemCount());
        // Signal levels per these assertions: -50 gives level 4, -70 level 3, -80 level 2 and -95
        // level 1.
        assertRow(row(page, 0), "Phone A", "Phone", R.drawable.ic_phone, "Paired", R.drawable.ic_signal_level_4);
        assertRow(row(page, 1), "Speaker", "Audio", R.drawable.ic_audio_device, "UnPair", R.drawable.ic_signal_level_2);

        // Refresh empties the list and goes back to searching, hiding itself until new results
        // arrive.
        refresh.performClick();
        assertEquals(0, FindDevicePage.scanAdapter.getItemCount());
        assertEquals(page.getString(R.string.searching), title.getText().toString());
        assertEquals(View.GONE, refresh.getVisibility());
        le(device(C, "Watch", WEARABLE), -95);
        idle(1000);
        assertRow(row(page, 0), "Watch", "Wearable Watch", R.drawable.ic_wearable_device, "UnPair",
                R.drawable.ic_signal_level_1);

        click(page, R.id.back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void firstTapUnlocksThenLaterTapsGoStraightToLocate() {
        // Locked start: rows show the locked icon until the first tap.
        AppHelper.unlocked = false;
        FindDevicePage page = openFind();
        BluetoothDevice tag = device(A, "Tag", TOY), laptop = device(B, "Laptop", COMPUTER);
        shadowOf(tag).setType(BluetoothDevice.DEVICE_TYPE_LE);
        le(tag, -70);
        le(laptop, -85);
        idle(1000);
        assertEquals(R.drawable.ic_locked_signal_level, icon(row(page, 0), R.id.scan_row_img_signal));

        // The first tap both unlocks and starts LocateScanPage with that row's values; the row
        // then redraws with its real level.
        row(page, 0).performClick();
        assertTrue(AppHelper.unlocked);
        assertLocateStarted(page, A, "Tag", -70, BluetoothDevice.DEVICE_TYPE_LE);
        assertEquals(R.drawable.ic_signal_level_3, icon(row(page, 0), R.id.scan_row_img_signal));

        // The device from the unlocking tap stays in FindDevicePage.mDevice; later taps do not
        // replace it, which assertSame checks.
        mBluetoothDevice unlockedWith = FindDevicePage.mDevice;
        row(page, 1).performClick();
        // The laptop's type was never set, so the expected value is whatever the shadow reports.
        assertLocateStarted(page, B, "Laptop", -85, laptop.getType());
        assertSame(unlockedWith, FindDevicePage.mDevice);
    }

    @Test
    public void managerMarksStaleEntriesKeepsNamesFiltersAndWatches() {
        // Starts from mBluetoothDevice.reset(), so the counts below do not depend on earlier
        // tests.
        mBluetoothDevice.reset();
        Screen screen = new Screen();
        BluetoothManager manager = new BluetoothManager();
        manager.onResume(screen);
        long now = System.currentTimeMillis();
        mBluetoothDevice stale = new mBluetoothDevice("Stale", A, -40, 0);
        mBluetoothDevice fresh = new mBluetoothDevice("Fresh", B, -50, 0);
        // 13 s and 11 s old: processResults marks only the first as lost (RSSI Short.MIN_VALUE),
        // so the staleness cutoff lies between them.
        stale.setLastDiscovered(now - 13_000);
        fresh.setLastDiscovered(now - 11_000);
        manager.addDevice(stale);
        manager.addDevice(fresh);
        manager.processResults();
        assertEquals(Short.MIN_VALUE, stale.getRssi());
        assertEquals(-50, fresh.getRssi());

        BluetoothDevice speaker = device(C, "Speaker", AUDIO_VIDEO);
        // The second sighting comes without a name but keeps "Speaker" and takes the new RSSI of
        // -60.
        found(speaker, -50);
        shadowOf(speaker).setName(null);
        found(speaker, -60);
        manager.refreshResults();
        // Three entries: stale, fresh and the speaker. The speaker arrived by broadcast, so the
        // attached manager hears classic discoveries.
        assertEquals(3, screen.shown.size());
        assertEquals("Speaker", screen.shown.get(2).getName());
        assertEquals(-60, screen.shown.get(2).getRssi());

        manager.clearDevices();
        // With this MAC filter only C survives refreshResults, even though both devices were
        // added.
        manager.addMacFilter(C);
        manager.addDevice(new mBluetoothDevice("Out", A, -50, 0));
        manager.addDevice(new mBluetoothDevice("In", C, -50, 0));
        manager.refreshResults();
        assertEquals(1, screen.shown.size());
        assertEquals("In", screen.shown.get(0).getName());

        // An empty filter list turns filtering off before the watch check.
        manager.setFiltersMac(new ArrayList<>());
        manager.clearDevices();
        // With a watched MAC, each discovery is reported without a refreshResults call and only
        // for that device; the stronger A is ignored.
        manager.setWatchMac(C);
        found(device(A, "Other", PHONE), -40);
        found(device(C, "Keys", MISC), -55);
        assertEquals(1, screen.shown.size());
        assertEquals(C, screen.shown.get(0).getMac());
        assertEquals(-55, screen.shown.get(0).getRssi());
        // snapshots of one MAC are one device in a hash set too
        assertEquals(1, new HashSet<>(Arrays.asList(screen.shown.get(0), new mBluetoothDevice("Keys", C, -40, 0))).size());
    }

    @Test
    public void bluetoothOffOrLocationOffClosesFindPage() {
        FindDevicePage page = openFind();
        // Bluetooth turning off finishes the page with RESULT_FIRST_USER.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).getResultCode());

        page = openFind();
        // The page stays open while location is on; with both providers off it has closed within 2
        // s of idle.
        idle(1000);
        assertFalse(page.isFinishing());
        LocationManager location = app().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle(2000);
        assertTrue(page.isFinishing());
    }

    @Test
    public void locateBarFollowsOnlyTheWatchedDevice() {
        LocateScanPage page = openLocate();
        TextProgressBar bar = LocateScanPage.text_progress_bar;
        TextView range = page.findViewById(R.id.locate_txt_range), rssi = page.findViewById(R.id.locate_txt_rssi);
        assertEquals("Keys", ((TextView) page.findViewById(R.id.locate_txt_name)).getText().toString());
        // Progress 6 and "---" are the state before any reading.
        assertEquals(6, bar.getProgress());
        assertEquals("---", rssi.getText().toString());

        // A different MAC, even a stronger one, leaves the bar as it was.
        found(device(B, "Other", PHONE), -30);
        assertEquals(6, bar.getProgress());
        BluetoothDevice keys = device(A, "Keys", MISC);
        found(keys, -65);
        assertEquals(2, bar.getProgress());
        assertEquals("2m", range.getText().toString());
        assertEquals("-65", rssi.getText().toString());

        idle(1000);
        // An LE sighting moves the bar just as a classic one does.
        le(keys, -85);
        assertEquals(5, bar.getProgress());
        assertEquals("5m", range.getText().toString());
        assertEquals("-85", rssi.getText().toString());

        // without the bar the band is still the RSSI's own
        LocateScanPage.text_progress_bar = null;
        assertEquals("0.5m", new mBluetoothDevice("Near", B, -30, 0).getRange());
    }

    @Test
    public void sirenPlaysOnlyOnceBluetoothAudioIsConnected() {
        // Every source gets a 1000 ms duration so the shadow player can prepare and start; the
        // create listener captures the player the page makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        LocateScanPage page = openLocate();
        // A2DP not ready: the tap must not start playback.
        page.bluetoothManager.setIsA2dpReady(false);
        click(page, R.id.locate_btn_sound);
        assertFalse(player[0].isPlaying());

        // The A2DP connected broadcast makes the manager ready, so the next tap plays.
        app().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        idle(0);
        click(page, R.id.locate_btn_sound);
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void foundClosesTheFindScreensBackToMain() {
        AppHelper.unlocked = true;
        // The info and paired pages are opened too, to check that the found step closes them as
        // well.
        BluetoothInformationPage info = Robolectric.buildActivity(BluetoothInformationPage.class).create().get();
        Activity paired = Robolectric.buildActivity(PairDeviceListPage.class, new Intent(app(), PairDeviceListPage.class)
                .putParcelableArrayListExtra("deviceName", new ArrayList<>())).create().get();
        FindDevicePage find = openFind();
        le(device(A, "Keys", MISC), -50);
        idle(1000);
        row(find, 0).performClick();
        LocateScanPage locate = next(find, LocateScanPage.class);
        click(locate, R.id.locate_btn_found);
        FoundDonePage done = next(locate, FoundDonePage.class);

        // Back from FoundDonePage finishes every page in the find flow and leaves MainActivity
        // running.
        done.onBackPressed();
        for (Activity closed : new Activity[] {done, locate, find, paired, info}) {
            assertTrue(closed.isFinishing());
        }
        assertFalse(main.isFinishing());
    }
}
