// Stand-in for the AdMob SDK (not served by any registry): a plain local placeholder, no network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
