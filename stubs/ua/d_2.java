// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

/** ConsentRequestParameters: the stand-in's answer doesn't depend on them. */
public class d_2 {
    private d_2() {}

    /** ConsentRequestParameters.Builder. */
    public static class a_2 {
        /** setTagForUnderAgeOfConsent. */
        public a_2 c(boolean tag) {
            return this;
        }

        /** setConsentDebugSettings (null for none). */
        public a_2 b(ua.a_2 debugSettings) {
            return this;
        }

        /** build. */
        public d_2 a() {
            return new d_2();
        }
    }
}
