// Stand-in for the AdMob SDK (not served by any registry): a plain local placeholder, no network.
// The stand-in plays no video, so there is nothing to pause.
package com.google.android.gms.ads;

public class VideoController {
    public void pause() {
    }
}
