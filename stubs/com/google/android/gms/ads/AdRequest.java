// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        /** Extras for a mediation adapter (e.g. a collapsible banner); no ad is served, so none is read. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
