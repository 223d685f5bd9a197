/*
 * Application subclass that runs before any activity. It loads the native library, starts the
 * Mobile Ads SDK, initializes FastSave, splits a native-provided string into the four ad ids in
 * GlobalConstants, and stores whether the installer was the Play Store app. IsGooglePlayUser reads
 * that stored flag, which the activities use to choose between showing ads and hiding ad
 * containers. MultiDex is installed in attachBaseContext, before onCreate.
 */
package com.bluetooth.scanner.finder;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlobalInitialization extends MultiDexApplication {
    private static GlobalInitialization global_initialization_app;
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static final String privacy_policy_url = "https://policy.example/privacy";
    private static boolean is_google_user = false;

    static {
        // The static initializer runs when the class loads, so the native StringADMobCode is
        // available before onCreate calls it.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        global_initialization_app = this;

        // Initialization is asynchronous, and nothing waits on this listener, which only logs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });

        FastSave.init(getApplicationContext());

        // The native string must hold at least four parts separated by "::", in the order app,
        // banner, interstitial, native. Fewer parts throw ArrayIndexOutOfBoundsException here at
        // startup.
        String[] strArray = StringADMobCode().split("::");
        GlobalConstants.ad_app_id = strArray[0];
        GlobalConstants.ad_banner_id = strArray[1];
        GlobalConstants.ad_interstitial_id = strArray[2];
        GlobalConstants.ad_native_id = strArray[3];

        // If installer detection throws, the flag is stored as true, so ads are enabled on
        // failure. A detected installer other than the Play package stores false.
        try {
            boolean isInstalledFromGooglePlay = IsInstalledFromGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean(GlobalConstants.GOOGLE_PLAY_STORE_USER_KEY, isInstalledFromGooglePlay);
        } catch (Exception e) {
            e.printStackTrace();
            FastSave.getInstance().saveBoolean(GlobalConstants.GOOGLE_PLAY_STORE_USER_KEY, true);
        }
    }

    private boolean IsInstalledFromGooglePlay(Context context) {
        return isInstalledVia(context, GlobalConstants.GOOGLE_PLAY_PACKAGE);
    }

    public static boolean isInstalledVia(Context context, String packageName) {
        return packageName.equals(getInstallerPackageName(context));
    }

    /**
     * On API 30 and above this asks InstallSourceInfo for the installing package; below that, or
     * when that info is null, it falls back to the older getInstallerPackageName. A missing
     * package yields an empty string, and a null installer also fails the equals test in
     * isInstalledVia.
     */
    private static String getInstallerPackageName(Context context) {
        try {
            String myPackage = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= 30) { // Android 11 / R
                // Normally the app that actually downloaded it
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(myPackage);
                if (installSourceInfo != null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            // Normally the app that initiated it
            return packageManager.getInstallerPackageName(myPackage);
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }

    public native String StringADMobCode();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Accepts either listed package as installer using only the older API; a null installer
     * returns false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if the installer is one of the valid installers
        return installer != null && validInstallers.contains(installer);
    }

    public static synchronized GlobalInitialization getInstance() {
        return global_initialization_app;
    }

    /**
     * Reads the stored flag on every call, defaulting to false when nothing was stored, and
     * refreshes the is_google_user field with it.
     */
    public static boolean IsGooglePlayUser() {
        is_google_user = FastSave.getInstance().getBoolean(GlobalConstants.GOOGLE_PLAY_STORE_USER_KEY, false);
        return is_google_user;
    }
}
