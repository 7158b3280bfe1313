// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** ConsentInformation. */
public class c_2 {
    public interface OnUpdateSuccess {
        void onSuccess();
    }

    public interface OnUpdateFailure {
        void onFailure(e_2 error);
    }

    c_2() {}

    /** requestConsentInfoUpdate: always succeeds. */
    public void a(Activity activity, d_2 params, OnUpdateSuccess onSuccess, OnUpdateFailure onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onSuccess);
    }
}
