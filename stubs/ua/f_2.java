// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** UserMessagingPlatform. */
public final class f_2 {
    public interface OnFormLoadSuccess {
        void onLoaded(b_2 form);
    }

    public interface OnFormLoadFailure {
        void onFailure(e_2 error);
    }

    private f_2() {}

    /** getConsentInformation. */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** loadConsentForm: always loads a form. */
    public static void b(Context context, OnFormLoadSuccess onLoaded, OnFormLoadFailure onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.onLoaded(new b_2()));
    }
}
