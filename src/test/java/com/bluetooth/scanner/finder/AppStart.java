/*
 * One test without assertions that drives the real startup chain; it fails only if a step throws,
 * such as a provider class that cannot be loaded or an activity that crashes during setup. The
 * screen variable always holds the newest activity, so the printout shows where the chain of
 * started activities stops.
 */
package com.bluetooth.scanner.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric the way Android starts it: the Application that the manifest
 * names (its static initializer loads the native library), the providers that the manifest
 * declares, then the launcher activity. It lets the splash run its delays, follows each started
 * activity and prints the screen reached with the texts of its visible views.
 * Run it alone with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // getPackageInfo leaves providers null when the manifest declares none, so an empty array
        // replaces it.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Providers are set up before any activity is built, the same order Android uses.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        // The launcher goes through create, start, postCreate and resume; each later screen uses
        // setup().
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent)
                .create().start().postCreate(null).resume().get();
        while (true) {
            // Runs queued main-looper tasks, including delayed ones up to 20 seconds ahead, which
            // covers the splash delays.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // getNextStartedActivity consumes the intent. Because screen then moves to the new
            // activity, only the first activity a screen starts is followed.
            intent = shadowOf(screen).getNextStartedActivity();
            // No new activity after idling means the chain has ended.
            if (intent == null) {
                break;
            }
            screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; an intent without one makes getComponent return null and
        // ends the test with an exception.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree, since isShown is false under any hidden
        // parent.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
