// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

import android.content.Context;

/** ConsentDebugSettings: the stand-in shows the same form everywhere, so the settings change nothing. */
public class a_2 {
    private a_2() {}

    /** ConsentDebugSettings.Builder. */
    public static class a_3 {
        public a_3(Context context) {}

        /** setDebugGeography (1 = EEA). */
        public a_3 c(int debugGeography) {
            return this;
        }

        /** addTestDeviceHashedId. */
        public a_3 a(String hashedId) {
            return this;
        }

        /** build. */
        public a_2 b() {
            return new a_2();
        }
    }
}
