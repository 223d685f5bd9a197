/*
 * Holds the last tapped device's details and the unlock flag as static fields shared by every
 * page. Values live as long as the app process does, and any page may overwrite them, so a reader
 * always sees whatever was written last.
 */
package com.bluetooth.scanner.finder;

import android.bluetooth.BluetoothDevice;

/**
 * The device the user tapped last in FindDevicePage's list, and whether locating is unlocked.
 */
public class AppHelper {
    public static BluetoothDevice bluetooth_device;
    public static String selected_device_name;
    public static int selected_device_class;
    public static String selected_device_Mac;
    public static int selected_device_Rssi;
    public static int selected_device_Type;
    public static mBluetoothDevice selected_device_bTDevice;
    public static boolean is_paired;
    /**
     * Set by FindDevicePage.unlock_And_Refresh on the first tap; until then rows show the locked
     * signal icon and a tap goes through the unlock step.
     */
    public static boolean unlocked = false;
}
