// Stand-in for the User Messaging Platform consent SDK (not served). It lets the flow run: the info update succeeds, the
// form loads, shows and is dismissed with no choice made, so no consent is stored.
package com.google.android.ump;

import android.content.Context;

/** The stand-in shows the same form everywhere, so the settings change nothing. */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {}

        /**
         * This setter and addTestDeviceHashedId drop their argument, unlike the real builder,
         * whose settings change the consent info request.
         */
        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
