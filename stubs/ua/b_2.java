// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** ConsentForm. */
public class b_2 {
    public interface OnFormDismissed {
        /** The consent code takes the form's outcome as a non-null e_2, which it doesn't read. */
        void onDismissed(e_2 outcome);
    }

    b_2() {}

    /** show: the user closes the form without a choice, so no consent is stored. */
    public void a(Activity activity, OnFormDismissed listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDismissed(new e_2()));
    }
}
