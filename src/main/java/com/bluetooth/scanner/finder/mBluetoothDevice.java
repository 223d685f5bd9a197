/*
 * Holds what a scan learned about one Bluetooth device: MAC, name, type, bond state, major class,
 * RSSI and the time it was seen. Two objects are equal when their MACs match. Nameless devices get
 * an "Unknown Device (n)" name from a static per-MAC map and a counter that are shared by all
 * instances, guarded by lock and cleared by reset. getRange turns the RSSI into a distance band
 * and also writes that band to LocateScanPage's progress bar.
 */
package com.bluetooth.scanner.finder;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class mBluetoothDevice {

    private String name;
    private String mac;
    private int type;
    private int bondState;
    private int deviceClass;
    private int rssi;
    private long lastDiscovered;
    private BluetoothDevice bluetooth_device;

    /**
     * Fields filled by hand: no BluetoothDevice is kept, bond state and class stay 0, and the name
     * is not recorded in the shared map.
     */
    public mBluetoothDevice(String name, String mac, int rssi, int type){
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.type = type;
        this.lastDiscovered = new Date().getTime();
    }

    /**
     * Copies the device's properties and stamps the current time in milliseconds.
     */
    public mBluetoothDevice(BluetoothDevice bluetooth_device, int rssi){
        this.mac = bluetooth_device.getAddress();
        this.type = bluetooth_device.getType();
        this.bondState = bluetooth_device.getBondState();
        this.bluetooth_device = bluetooth_device;
        // A device without a class is filed as UNCATEGORIZED, so deviceClass always holds a major
        // class value.
        if (bluetooth_device.getBluetoothClass() != null) {
            this.deviceClass = bluetooth_device.getBluetoothClass().getMajorDeviceClass();
        } else {
            this.deviceClass = BluetoothClass.Device.Major.UNCATEGORIZED;
        }
        this.rssi = rssi;
        this.lastDiscovered = new Date().getTime();
        // A real name is registered through setName; a null or empty name takes the generated one.
        if(bluetooth_device.getName() != null && !bluetooth_device.getName().isEmpty()) {
            setName(bluetooth_device.getName());
        } else {
            getNewName();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Recording the name per MAC means that a later nameless sighting of the same MAC reuses this
     * name.
     */
    public void setName(String name) {
        this.name = name;
        deviceNames.put(this.mac, this.name);
    }

    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public BluetoothDevice getBluetoothDevice(){
        return bluetooth_device;
    }

    public void setBluetoothDevice(BluetoothDevice bluetooth_device) {
        this.bluetooth_device = bluetooth_device;
    }

    public String getMac() { return mac; }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRssi() {
        return rssi;
    }

    public String getRssiString(){
        // Short.MIN_VALUE is displayed as "---".
        return rssi == Short.MIN_VALUE ? "---" : String.valueOf(rssi);
    }


    /**
     * Bands use strict thresholds; for example, -65 is not above -60 but is above -70, so it gives
     * "2m" with progress 2. Anything at or below -90, including the Short.MIN_VALUE placeholder,
     * gives "5+ m" with progress 6.
     */
    public String getRange() {
        String range="5+ m";
            try {
                if (rssi > -40) {
                    range="0.5m";
                    LocateScanPage.text_progress_bar.setProgress(0);
                    LocateScanPage.text_progress_bar.setText("0.5 m");
                } else if (rssi > -60) {
                    range="1m";
                    LocateScanPage.text_progress_bar.setProgress(1);
                    LocateScanPage.text_progress_bar.setText("1 m");
                } else if (rssi > -70) {
                    range="2m";
                    LocateScanPage.text_progress_bar.setProgress(2);
                    LocateScanPage.text_progress_bar.setText("2 m");
                } else if (rssi > -75) {
                    range="3m";
                    LocateScanPage.text_progress_bar.setProgress(3);
                    LocateScanPage.text_progress_bar.setText("3 m");
                } else if (rssi > -80) {
                    range="4m";
                    LocateScanPage.text_progress_bar.setProgress(4);
                    LocateScanPage.text_progress_bar.setText("4 m");
                } else if (rssi > -90) {
                    range="5m";
                    LocateScanPage.text_progress_bar.setProgress(5);
                    LocateScanPage.text_progress_bar.setText("5 m");
                } else {
                    LocateScanPage.text_progress_bar.setProgress(6);
                    LocateScanPage.text_progress_bar.setText("5+ m");
                }
            }catch (Exception e){
                // progress bar could not be updated: range already holds this RSSI's band
            }

            return range;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getLastDiscovered() {
        return lastDiscovered;
    }

    public void setLastDiscovered(long lastDiscovered) {
        this.lastDiscovered = lastDiscovered;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof mBluetoothDevice))
            return false;

        // Only the MAC counts, so one device seen again with a new RSSI or name still matches.
        return this.mac.equals(((mBluetoothDevice) obj).mac);
    }

    @Override
    public int hashCode() {
        // Equal devices share a MAC, so they hash alike.
        return Objects.hashCode(mac);
    }

    private static final Object lock = new Object();
    /**
     * Generic names given to nameless devices, kept per MAC so that a device
     * keeps its "Unknown Device (n)" name.
     */
    private static volatile HashMap<String,String> deviceNames = new HashMap<>();
    /**
     * Counts the names generated since the last reset, so the first nameless device gets "(1)".
     */
    private static volatile int  deviceNum = 0;
    /**
     * Example: an unseen MAC raises deviceNum to 1 and gets "Unknown Device (1)"; seeing the same
     * MAC again returns that name and leaves the counter unchanged.
     */
    private void getNewName(){
        synchronized (lock) {
            if(deviceNames.containsKey(this.mac))
                this.name = deviceNames.get(this.mac);
            else{
                deviceNum++;
                this.name = "Unknown Device (" + deviceNum +")";
                deviceNames.put(this.mac, this.name);
            }
        }
    }

    /**
     * After this, numbering restarts at 1 and earlier MACs are named again; objects that already
     * hold a name keep it.
     */
    public static void reset(){
        deviceNum = 0;
        deviceNames.clear();
    }

}
