/*
 * Holds shared preference keys, ad unit ids filled in at startup, and a connectivity check that
 * also caches its latest answer in is_online.
 */
package com.bluetooth.scanner.finder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GlobalConstants
{

    public static final String REMOVE_ADS_KEY = "REMOVE_ADS";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS";
    public static final String EEA_USER_KEY = "EEA_USER";

    /**
     * Assigned from the split native string in GlobalInitialization.onCreate; they stay null until
     * that has run.
     */
    public static String ad_app_id, ad_banner_id, ad_interstitial_id, ad_native_id;
    public static boolean is_ad_closed, is_online;

    // Get install from google play
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String KEY_INSTALL_FROM_GOOGLE_PLAY = "install_from_google_play";
    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USER_ONLY";
    /**
     * Returns true only when an active network exists and reports connected-or-connecting,
     * available and connected. Every path writes the same result to is_online before returning, so
     * that field always reflects the latest call.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // null when there is no active network
        if (activeNetworkInfo != null)
        {
            if (activeNetworkInfo.isConnectedOrConnecting()
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected())
            {
                is_online = true;
                return true;
            }
            else
            {
                is_online = false;
                return false;
            }
        }
        is_online = false;
        return false;
    }

}
