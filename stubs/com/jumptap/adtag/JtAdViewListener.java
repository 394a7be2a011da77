/*
 * Stand-in for the Jumptap ad SDK (not served on Maven Central): the ad view shows no ad and
 * its listener is never called. See the README.
 */
package com.jumptap.adtag;

public interface JtAdViewListener {
	void onAdError(JtAdView adView, int code, int instance);
	void onBannerClicked(JtAdView adView, int id);
	void onBeginAdInteraction(JtAdView adView, int id);
	void onContract(JtAdView adView, int id);
	void onEndAdInteraction(JtAdView adView, int id);
	void onExpand(JtAdView adView, int id);
	void onFocusChange(JtAdView adView, int id, boolean hasFocus);
	void onHide(JtAdView adView, int id);
	void onInterstitialDismissed(JtAdView adView, int id);
	void onLaunchActivity(JtAdView adView, int id);
	void onNewAd(JtAdView adView, int id, String adContent);
	void onNoAdFound(JtAdView adView, int id);
	void onReturnFromActivity(JtAdView adView, int id);
}
