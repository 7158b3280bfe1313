// Stand-in for Google Mobile Ads (not served): an ad service is not rebuilt. It serves no ad; every load
// ends in a failure, as offline, delivered on the main looper.
package com.google.android.gms.ads.rewarded;

/** What a rewarded ad grants; this stand-in never grants one. */
public interface RewardItem {}
