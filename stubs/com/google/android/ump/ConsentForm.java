// Stand-in for the User Messaging Platform consent SDK (not served). It lets the flow run: the info update succeeds, the
// form loads, shows and is dismissed with no choice made, so no consent is stored.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        /** The consent code takes the form's outcome as a non-null FormError, which it doesn't read. */
        void onConsentFormDismissed(FormError outcome);
    }

    ConsentForm() {}

    /** The user closes the form without a choice, so no consent is stored. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Shows nothing and always passes a FormError, where the real SDK passes null after a
        // normal dismissal.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(new FormError()));
    }
}
