// Stand-in for Google's consent SDK, UMP (not served by any registry): a plain local placeholder, no network.
// Shows nothing: the user "dismisses" the form at once and consent is recorded as OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    ConsentForm() {
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConsentInformation.saveStatus(activity, ConsentInformation.ConsentStatus.OBTAINED);
                if (listener != null) {
                    listener.onConsentFormDismissed(null);
                }
            }
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
