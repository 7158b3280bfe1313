// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view; loadAd reports the failure to the listener set when it arrives, so it may be set after loadAd. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /**
     * No check is made that the ad size and ad unit id are set, whereas Google Mobile Ads throws
     * IllegalStateException if either is missing.
     */
    public void loadAd(AdRequest request) {
        LoadAdError.postOffline(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        adListener = null;
    }
}
