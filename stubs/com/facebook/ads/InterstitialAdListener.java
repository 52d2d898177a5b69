// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (with the callbacks of
// its AdListener parent), which is not on this build's classpath.
package com.facebook.ads;

/**
 * Told what happens to an interstitial ad: loaded or failed, shown, dismissed, clicked, counted.
 */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
