// Stand-in for the AdMob SDK (not served by any registry): a plain local placeholder, no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
