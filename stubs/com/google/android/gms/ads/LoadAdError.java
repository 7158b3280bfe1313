// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The error code of a load that found no network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * This constructor takes no ResponseInfo, unlike Google Mobile Ads' LoadAdError, whose
     * constructor also carries one.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Stand-in only: posts the offline failure to the main looper, as the service answers. */
    static void postOffline(java.util.function.Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(
                new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No ad: the ad service is offline", "com.google.android.gms.ads")));
    }
}
