/*
 * Parcelable wrapper around one BluetoothDevice. writeToParcel stores the device as a nested
 * parcelable, and the Parcel constructor, reached through CREATOR, reads it back with
 * BluetoothDevice's class loader.
 */
package com.bluetooth.scanner.finder.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bonded device, Parcelable so that MainActivity can hand the list to PairDeviceListPage.
 */
public class Pair_device implements Parcelable {
    private BluetoothDevice device;

    /**
     * For building in code: device stays null until setDevice fills it.
     */
    public Pair_device() {
    }

    protected Pair_device(Parcel in) {
        // Must mirror writeToParcel's single writeParcelable; a null device comes back as null.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<Pair_device> CREATOR = new Creator<Pair_device>() {
        @Override
        public Pair_device createFromParcel(Parcel in) {
            return new Pair_device(in);
        }

        @Override
        public Pair_device[] newArray(int size) {
            return new Pair_device[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
    }
}
