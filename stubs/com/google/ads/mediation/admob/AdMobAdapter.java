// Stand-in for Google Mobile Ads' AdMob mediation adapter (not served): the class only names whose
// extras an AdRequest carries (AdRequest.Builder.addNetworkExtrasBundle); no ad is served.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
