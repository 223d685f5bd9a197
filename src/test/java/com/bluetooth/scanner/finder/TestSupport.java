/*
 * Static helpers let every test act as Android or the user would: granting permissions, marking
 * the install source, building devices and activities, and clicking. Robolectric's main looper is
 * paused, so idle() is what lets posted work, broadcasts and timers run. start() and next() return
 * activities already taken through setup().
 */
package com.bluetooth.scanner.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;

import androidx.startup.InitializationProvider;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the app's own setup steps, as Android or the user would take them. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The androidx.startup provider that the manifest declares, created as at process start. */
    static void startProviders() {
        // The authority has to match the provider entry the manifest declares for this package.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bluetooth.scanner.finder.androidx-startup");
    }

    /** A test's own call: the app counts as installed from Google Play from its next onCreate. */
    static void installFromGooglePlay() {
        shadowOf(app().getPackageManager()).setInstallSourceInfo(app().getPackageName(),
                GlobalConstants.GOOGLE_PLAY_PACKAGE, GlobalConstants.GOOGLE_PLAY_PACKAGE);
        // onCreate is called again on the running Application so it reads the new install source
        // before any activity starts.
        app().onCreate();
    }

    static void grantBluetoothPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    static BluetoothDevice device(String mac, String name, int majorClass) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // BluetoothClass is built from a Parcel holding one int, the class bits, so majorClass
        // becomes its whole value; the Parcel is recycled once read.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(majorClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        return device;
    }

    static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task then due; idle(0) runs only
        // what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Asserts that the next activity that from started is expected, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity also removes the intent, so each start can be checked once; the
        // new activity is built with that intent, so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Lays a list out again after its adapter changed, as the next frame would. */
    static void layOut(View view) {
        // Uses a fixed 1080 by 1920 pixels; RecyclerView adds or removes child views only during a
        // layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static int drawableRes(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int backgroundRes(View view) {
        return drawableRes(view.getBackground());
    }
}
