// Stand-in for the AdMob SDK (not served by any registry): a plain local placeholder, no network.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
