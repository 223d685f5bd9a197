/*
 * Wraps one Activity to check, request and explain the permissions that Bluetooth scanning needs.
 * getPermissions picks the set for the running SDK, and every other method walks that same set, so
 * what is checked and what is requested always match. The methods fit a flow of check, then
 * request, then, once no rationale is left, sending the user to the settings page.
 */
package com.bluetooth.scanner.finder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permissions that Bluetooth scanning and connecting need on the running SDK: from
 * Android 12 BLUETOOTH_SCAN and BLUETOOTH_CONNECT, and fine location, which scan results need.
 */
public class PermissionClass {

    /**
     * Passed with the request; the activity's onRequestPermissionsResult receives the same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private final Activity activity;

    public PermissionClass(Activity activity) {
        this.activity = activity;
    }

    private String[] getPermissions() {
        // Below Android 12 the Bluetooth permissions are granted at install, so only location is
        // asked for at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public boolean HasPermission() {
        // All or nothing: the first missing permission returns false. The array is never empty, so
        // true means every permission was granted.
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void RequestPermissions() {
        // Returns at once; the answer arrives later through the activity's
        // onRequestPermissionsResult with code 100.
        ActivityCompat.requestPermissions(activity, getPermissions(), PERMISSION_REQUEST_CODE);
    }

    /**
     * True when the system would still show its prompt with a rationale for a missing permission;
     * false once the user has denied it for good.
     */
    public boolean checkRequestPermissionRationale() {
        for (String permission : getPermissions()) {
            // One permission with a rationale is enough for true. This is also false before the
            // first request, so false alone does not mean a permanent denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the user to grant the permissions on this app's page in the system settings.
     */
    public void openSettingDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Permission required")
                .setMessage("Bluetooth and location permissions are needed to find devices. Allow them in Settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Opens this package's app info screen, where the user grants permissions by
                    // hand; the app is not called back when the user returns.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
