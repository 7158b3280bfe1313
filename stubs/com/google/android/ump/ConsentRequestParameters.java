// Stand-in for the User Messaging Platform consent SDK (not served). It lets the flow run: the info update succeeds, the
// form loads, shows and is dismissed with no choice made, so no consent is stored.
package com.google.android.ump;

/** The stand-in's answer doesn't depend on them. */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        /**
         * Both setters drop their argument, unlike the real builder, which sends these values with
         * the consent info request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        /** null for none. */
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
