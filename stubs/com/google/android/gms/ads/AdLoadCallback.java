// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}

    /** Stand-in only: answers a full-screen load with the offline failure. */
    public static void failOffline(AdLoadCallback<?> callback) {
        LoadAdError.postOffline(callback::onAdFailedToLoad);
    }
}
