/*
 * Wraps the default Bluetooth adapter for a scanning screen. It keeps one list of sightings, fed
 * by repeating classic discovery, LE scanning and bonded-device passes, each timed by Runnables on
 * a main-looper Handler, and pushes that list to a BluetoothScanListener. Sightings go through
 * addDevice, which applies the MAC filter and merges repeats; then processResults marks stale
 * entries before refreshResults hands the list on. onResume must run before scanning or playSound,
 * since it supplies the context, listeners, receivers and A2DP proxy that onPause tears down. A2DP
 * readiness is kept in a static flag that gates a siren played through MediaPlayer.
 */
package com.bluetooth.scanner.finder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class BluetoothManager {

	private BluetoothScanListener mScanListener;
	/**
	 * Set by onResume when the context implements the interface; unlike mScanListener, onPause
	 * leaves it in place.
	 */
	public BluetoothStateListener mStateListener;
	private Context context;
	public AudioManager mAudioManager;
	/**
	 * Shared result list; refreshResults passes this same instance to the listener on every push.
	 */
	private ArrayList<mBluetoothDevice> btDevices = new ArrayList<>();
	/**
	 * Per-mode switches: startVirtualScan starts only the modes set true, and each stop method
	 * re-arms its pause only while its flag is still true.
	 */
	private boolean isScanningClassic, isScanningLE, isScanningPaired;
	/**
	 * Age limit in seconds used by processResults; an entry not seen within it has its RSSI set to
	 * Short.MIN_VALUE.
	 */
	private int discoveryDeadline = 12;
	/**
	 * Whitelist of MAC addresses checked by addDevice; while it is empty, every device is
	 * accepted.
	 */
	private ArrayList<String> filtersMac = new ArrayList<>();

	/**
	 * Static, so the value is shared by every instance and readable through getIsA2dpReady without
	 * one.
	 */
	private static boolean mIsA2dpReady = false;

	/**
	 * Posts all scan timers to the main thread, the same thread that delivers the broadcasts
	 * registered in onResume.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// for filtering devices
	public String watchMac = "";

	/**
	 * LE ***
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// Same watch rule as mClassicReceiver: a match ends the current cycle of every scan mode
			// and pushes results at once. The cycles start again after their pause, so
			// LocateScanPage keeps following the device.
			if (watchMac.isEmpty()) {
				// Each LE advertisement calls back with a fresh RSSI, so one device usually
				// arrives many times per cycle and addDevice merges the repeats.
				addDevice(new mBluetoothDevice(device, rssi));
			} else if (watchMac.equals(device.getAddress())) {
				addDevice(new mBluetoothDevice(device, rssi));
				stopVirtualScan();
				refreshResults();
			}
		}
	};
	/**
	 * Must be called again after each onPause, because it re-registers the three receivers and
	 * reopens the A2DP proxy that onPause releases. Any exception is only printed, and the rest of
	 * the try block is skipped after the first failure.
	 */
	public void onResume(Context context) {
		this.context = context;
		if (context instanceof BluetoothScanListener) {
			mScanListener = (BluetoothScanListener) context;
		}

		if (context instanceof BluetoothStateListener) {
			mStateListener = (BluetoothStateListener) context;
		}

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		try {
			context.registerReceiver(mClassicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
			// mSoundReceiver is registered twice, with separate filters; it acts only on the
			// connection-state action, so playing-state broadcasts reach it and are ignored.
			context.registerReceiver(mSoundReceiver, intentFilter);

			final IntentFilter intentFilter2 = new IntentFilter();
			intentFilter2.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
			context.registerReceiver(mSoundReceiver, intentFilter2);

			context.registerReceiver(mBTStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));


			// The proxy arrives asynchronously in mA2dpListener.onServiceConnected, so a2dpProxy
			// and the ready flag are not yet set when onResume returns.
			mBluetoothAdapter.getProfileProxy(context, mA2dpListener, BluetoothProfile.A2DP);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void onPause(Context context) {
		// Dropping the scan listener makes refreshResults a no-op while paused; scan timers
		// already posted on the handler are not cancelled here.
		mScanListener = null;
		this.context = context;
		try {
			context.unregisterReceiver(mClassicReceiver);
			context.unregisterReceiver(mSoundReceiver);
			context.unregisterReceiver(mBTStateReceiver);

			// Passes a2dpProxy as it stands; it is still null if the service never connected.
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProxy);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops any siren that is still playing when the screen leaves the foreground.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}

	}

	/**
	 * Null on hardware without Bluetooth; isBluetoothSupported checks for that, while most other
	 * methods call the adapter directly.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	public boolean isBluetoothSupported() {
		return (mBluetoothAdapter != null);
	}

	public boolean isBluetoothEnabled() {
		if (mBluetoothAdapter == null) {
			return false;
		}
		return mBluetoothAdapter.isEnabled();
	}

	/**
	 * Asks the user to turn on bluetooth if it is disabled
	 */
	public void turnOnBluetooth(Activity activity) {
		// Request code 11 comes back to the activity's onActivityResult. If no activity handles
		// the enable request, a toast asks the user to turn Bluetooth on by hand.
		if (!mBluetoothAdapter.isEnabled()) {
			try {
				Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(turnBTon, 11);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, activity.getResources().getString(R.string.turn_on_bluetooth),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean isLocationEnabled(Context context) {
		// Below Android 6.0 the check is skipped and location counts as on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false,
				network_enabled = false;

		// Either provider being on is enough; a provider whose query throws counts as off.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ignored) {
		}

		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignored) {
		}
		return gps_enabled || network_enabled;
	}

	public void turnOnLocation(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("Your location seems to be disabled, do you want to enable it?")
				.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						try {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Request code 12 identifies the return from the location settings
							// screen.
							activity.startActivityForResult(intent, 12);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						Toast.makeText(activity, "You need to turn on the Location so you can see nearby LTE devices!",
								Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Permissions
	 */
	public boolean areAllPermissionAllowed(Context context) {
		// All three permissions must be granted; a single refusal makes the whole check false.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	public void askForMissingPermissions(Activity activity) {
		// Requests the same three permissions checked above, with request code 10 passed back to
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.BLUETOOTH,
						Manifest.permission.BLUETOOTH_ADMIN,
						Manifest.permission.ACCESS_COARSE_LOCATION},
				10);
	}

	public ArrayList<String> getFiltersMac() {
		// Returns the live list, so a caller's changes affect filtering at once.
		return filtersMac;
	}
	public void setFiltersMac(ArrayList<String> filtersMac) {
		// Replaces the list reference rather than copying its contents.
		this.filtersMac = filtersMac;
	}
	public void addMacFilter(String newMac) {
		this.filtersMac.add(newMac);
	}
	public void removeMacFilter(String mac) {
		this.filtersMac.remove(mac);
	}
	public String getWatchMac() {
		return watchMac;
	}
	public void setWatchMac(String watchMac) {
		this.watchMac = watchMac;
	}

	private boolean shouldScan() {
		return isScanningClassic || isScanningLE || isScanningPaired;
	}

	/**
	 * Starts only the modes whose flags were set beforehand; the result is always true.
	 */
	public boolean startScan() {
		startVirtualScan();
		return true;
	}

	public boolean stopScan() {
		// The flags are cleared first so the stop methods below do not re-post their pause
		// Runnables; for the same reason the return value is always false.
		isScanningPaired = isScanningLE = isScanningClassic = false;
		stopVirtualScan();
		return shouldScan();
	}

	/**
	 * Controls the scanning process for Classic, LE, and paired BT devices.
	 * Each scan runs for its {scan}Cycle, then pauses for its {pause}Cycle
	 * and repeats while scanning is enabled.
	 */
	private void startVirtualScan() {
		if (isScanningClassic) {
			startClassicScan();
		}
		if (isScanningLE) {
			startLEScan();
		}
		if (isScanningPaired) {
			scanPairedDevices();
		}
	}

	public void stopVirtualScan() {
		// Also called on a watch match while the flags are still set; in that case the classic and
		// LE stops re-arm their pause and restart after it.
		stopClassicScan();
		stopLEScan();
		stopPairedScan();
	}

	/**
	 * In milliseconds: discovery runs 5000 ms and then pauses 1000 ms, so without a watch match a
	 * classic cycle repeats about every 6 s.
	 */
	private long scanClassicCycle = 5000,
			pauseClassicCycle = 1000;

	public void setScanningClassic(boolean scanningClassic) {
		isScanningClassic = scanningClassic;
	}

	public void startClassicScan() {
		mBluetoothAdapter.startDiscovery();
		// After scanClassicCycle, startClassicRun stops discovery and pushes results; that stop
		// schedules pauseClassicRun, which calls back here and closes the loop.
		handler.postDelayed(startClassicRun, scanClassicCycle);
	}

	public void stopClassicScan() {
		mBluetoothAdapter.cancelDiscovery();
		// Both pending Runnables are removed before any re-post, so an early stop from a watch
		// match cannot leave a second timer running alongside the first.
		handler.removeCallbacks(startClassicRun);
		handler.removeCallbacks(pauseClassicRun);
		if (isScanningClassic) {
			handler.postDelayed(pauseClassicRun, pauseClassicCycle);
		}
	}

	private Runnable startClassicRun = new Runnable() {
		public void run() {
			// Order matters: the stop schedules the next start, and stale entries are marked
			// before the list is pushed.
			stopClassicScan();
			processResults();
			refreshResults();
		}
	};

	private Runnable pauseClassicRun = new Runnable() {
		public void run() {
			startClassicScan();
		}
	};

	/**
	 * LE scans run 1000 ms and pause 1000 ms, giving a 2 s cycle.
	 */
	private long scanLECycle = 1000,
			pauseLECycle = 1000;

	public void setScanningLE(boolean scanningLE) {
		isScanningLE = scanningLE;
	}

	public void startLEScan() {
		// stopLeScan must receive this same callback object to end the scan, which is why
		// leScanCallback is held in a field.
		mBluetoothAdapter.startLeScan(leScanCallback);
		handler.postDelayed(startLERun, scanLECycle);
	}

	public void stopLEScan() {
		mBluetoothAdapter.stopLeScan(leScanCallback);
		handler.removeCallbacks(startLERun);
		handler.removeCallbacks(pauseLERun);
		if (isScanningLE) {
			handler.postDelayed(pauseLERun, pauseLECycle);
		}
	}

	private Runnable startLERun = new Runnable() {
		public void run() {
			stopLEScan();
			processResults();
			refreshResults();
		}
	};

	private Runnable pauseLERun = new Runnable() {
		public void run() {
			startLEScan();
		}
	};

	/**
	 * Delay in milliseconds between bonded-device passes.
	 */
	private long pausePairedCycle = 1000;

	public void setScanningPaired(boolean scanningPaired) {
		isScanningPaired = scanningPaired;
	}

	public void scanPairedDevices() {
		// The bonded set is read from the adapter instead of scanned over the air, so each pass
		// completes at once.
		final Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		// returns 0 or more bonded devices
		if (pairedDevices.size() > 0) {
			// loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				// add them to the device list
				// pass in a generic value for RSSI
				mBluetoothDevice md = new mBluetoothDevice(device, Short.MIN_VALUE);
				// The entry carries Short.MIN_VALUE as its RSSI, the same value processResults
				// gives stale entries, since a bonded device has no live signal reading here.
				md.setName(md.getName() + " (paired)");
				md.setBondState(device.getBondState());
				md.setBluetoothDevice(device);
				addDevice(md);
			}
		}
		processResults();
		refreshResults();

		// loop again until stopped
		handler.postDelayed(pausePairedRun, pausePairedCycle);
	}

	private Runnable pausePairedRun = new Runnable() {
		public void run() {
			scanPairedDevices();
		}
	};

	private void stopPairedScan() {
		// Unlike the classic and LE stops, this re-posts nothing, so after any stop the paired
		// passes resume only when scanPairedDevices is called again.
		handler.removeCallbacks(pausePairedRun);
	}

	private void unpairDevice(BluetoothDevice device) {
		try {
			// removeBond is looked up by reflection; any failure in the lookup or the call is only
			// printed.
			Method m = device.getClass()
					.getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScanClassicCycle(long scanClassicCycle) {
		this.scanClassicCycle = scanClassicCycle;
	}

	public void setScanLECycle(long scanLECycle) {
		this.scanLECycle = scanLECycle;
	}

	public void setPauseClassicCycle(long pauseClassicCycle) {
		this.pauseClassicCycle = pauseClassicCycle;
	}

	public void setPauseLECycle(long pauseLECycle) {
		this.pauseLECycle = pauseLECycle;
	}

	public void setPausePairedCycle(long pausePairedCycle) {
		this.pausePairedCycle = pausePairedCycle;
	}

	/**
	 * Takes seconds, not milliseconds like the cycle setters.
	 */
	public void setDiscoveryDeadline(int discoveryDeadline) {
		this.discoveryDeadline = discoveryDeadline;
	}

	public void clearDevices() {
		// Pushes the empty list right away, so the screen clears without waiting for a cycle.
		btDevices.clear();
		refreshResults();
	}

	public void addDevice(mBluetoothDevice newDevice) {
		// Devices outside the filter are dropped without notice. indexOf relies on
		// mBluetoothDevice.equals to match a repeat sighting to its existing entry.
		if (filtersMac.isEmpty() || filtersMac.contains(newDevice.getMac())) {
			int index = btDevices.indexOf(newDevice);

			if (index > -1) {
				// The existing object is updated in place, so a matched device keeps a single
				// entry at its first-seen position.
				updateDevice(newDevice, index);
			} else {
				btDevices.add(newDevice);
			}
		}
	}

	private void updateDevice(mBluetoothDevice newDevice, int index) {
		mBluetoothDevice existingDevice = btDevices.get(index);

		// we already have this entry, so refresh its values
		existingDevice.setLastDiscovered(newDevice.getLastDiscovered());
		existingDevice.setRssi(newDevice.getRssi());
		existingDevice.setBondState(newDevice.getBondState());
		existingDevice.setBluetoothDevice(newDevice.getBluetoothDevice());
		// A sighting without a name keeps the name already stored for that entry.
		if (newDevice.getName() != null && !newDevice.getName().isEmpty()) {
			existingDevice.setName(newDevice.getName());
		}
	}

	public void processResults() {
		// calculate how many seconds previous to use in checking for the
		// pruneThreshold
		Calendar cal = Calendar.getInstance();
		// Example: with the default 12 s and a current time of t = 100 s, pruneThreshold is t = 88
		// s. An entry last seen at t = 85 s gets RSSI Short.MIN_VALUE, one seen at t = 90 s keeps
		// its value. Entries are only marked, never removed.
		cal.add(Calendar.SECOND, -discoveryDeadline);
		long pruneThreshold = cal.getTimeInMillis();

		mBluetoothDevice mDevice;
		for (int index = 0; index < btDevices.size(); index++) {
			mDevice = btDevices.get(index);
			// if device not updated in the last {discoveryDeadline} seconds, treat as stale result
			if (mDevice.getLastDiscovered() < pruneThreshold) {
				mDevice.setRssi(Short.MIN_VALUE);
			}
		}
	}

	public void refreshResults() {
		// Does nothing between onPause and the next onResume, because onPause nulls the listener.
		if (mScanListener != null) {
			mScanListener.onScanFinished(btDevices);
		}
	}

	private final BroadcastReceiver mClassicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the bluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Short.MIN_VALUE is used when the broadcast carries no RSSI extra.
				short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				if (watchMac.isEmpty()) {
					addDevice(new mBluetoothDevice(device, rssi));
				} else if (watchMac.equals(device.getAddress())) {
					addDevice(new mBluetoothDevice(device, rssi));
					stopVirtualScan();
					refreshResults();
				}

			}
		}
	};

	public interface BluetoothStateListener {
		void bluetoothOn();
		void bluetoothOff();
	}

	public interface BluetoothScanListener {
		void onScanFinished(ArrayList<mBluetoothDevice> btDevices);
	}

	private BluetoothProfile.ServiceListener mA2dpListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (profile == BluetoothProfile.A2DP) {
				a2dpProxy = (BluetoothA2dp) proxy;
				// On connect, readiness comes from whether audio is currently routed over A2DP,
				// not merely from the proxy being available.
				setIsA2dpReady(mAudioManager.isBluetoothA2dpOn());
			}
		}
		@Override
		public void onServiceDisconnected(int profile) {
			// Clears readiness for any profile, though only A2DP is requested.
			setIsA2dpReady(false);
			a2dpProxy = null;
		}
	};

	private final BroadcastReceiver mBTStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent i) {
			final String action = i.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// ERROR is the fallback when the extra is missing; it and transitional states such
				// as turning on or off fall through with no callback.
				final int state = i.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
					case BluetoothAdapter.STATE_ON:
						if(mStateListener != null) {
							mStateListener.bluetoothOn();
						}
						break;
					case BluetoothAdapter.STATE_OFF:
						if(mStateListener != null) {
							mStateListener.bluetoothOff();
						}
						break;
					case BluetoothAdapter.ERROR:
					default:
						break;
				}
			}
		}
	};

	public void setIsA2dpReady(boolean ready){
		mIsA2dpReady = ready;
	}

	public static boolean getIsA2dpReady(){
		return mIsA2dpReady;
	}

	public BluetoothA2dp a2dpProxy;
	/**
	 * One player is reused for every siren; playSound resets it before setting each new source.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();

	private BroadcastReceiver mSoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				// Only the fully connected and disconnected states change the flag; connecting and
				// disconnecting leave it as it was.
				final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					setIsA2dpReady(true);
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					setIsA2dpReady(false);
				}
			}
		}
	};

	/**
	 * Attempts to play a sound with the currently instantiated media player.
	 *
	 * @return true if playback was started
	 */
	public boolean playSound() {
		// make sure android has a profile set up for bt audio, or the user has this turned on...
		if (mIsA2dpReady && !mPlayer.isPlaying()) {
			try {
				// Uses the context stored by onResume, so this needs onResume to have run first.
				AssetFileDescriptor afd = context.getAssets().openFd("siren_sound.mp3");

				// reset returns the player to its idle state, which setDataSource requires after
				// an earlier playback.
				mPlayer.reset();
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The player keeps its own copy of the descriptor, so this one is closed here.
				afd.close();
				mPlayer.prepare();
				mPlayer.setVolume(1.0f, 1.0f);
				mPlayer.start();
			} catch (Exception e) {
				// Any failure from opening the asset through start reports false instead of
				// propagating.
				return false;
			}

			return true;
		}

		return false;
	}
}
