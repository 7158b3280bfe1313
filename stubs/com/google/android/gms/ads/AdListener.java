// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
