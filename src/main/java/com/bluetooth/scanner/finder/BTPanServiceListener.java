/*
 * Receives the PAN profile proxy, reads its tethering flag into the static state field, then tells
 * TetheringPage whether the proxy is connected. TetheringPage reads state when it redraws its
 * toggle, so state must be set before that call.
 */
package com.bluetooth.scanner.finder;

import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;

/**
 * Listens for the PAN profile proxy that TetheringPage asks for and keeps whether Bluetooth
 * tethering is on, for TetheringPage.changeToggleState.
 */
public class BTPanServiceListener implements BluetoothProfile.ServiceListener {

    public static boolean state = false;

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        try {
            // isTetheringOn is hidden from the public API, so it is called via reflection
            Method isTetheringOn = proxy.getClass().getMethod("isTetheringOn");
            state = (Boolean) isTetheringOn.invoke(proxy);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure, including the method not existing on the proxy's class,
            // counts as tethering off.
            state = false;
        }
        // Runs only after state has its new value, so the toggle never shows the previous reading;
        // true means the proxy is connected.
        TetheringPage.changeToggleState(true);
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // state keeps its last value here; only the connection flag false is passed on.
        TetheringPage.changeToggleState(false);
    }
}
