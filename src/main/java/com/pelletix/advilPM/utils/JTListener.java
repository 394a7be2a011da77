/*
 * Implements each JtAdViewListener callback shown with an empty body, so an ad view given this
 * listener does nothing on errors, clicks, expansion, new ads or any other ad event.
 */
package com.pelletix.advilPM.utils;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

public class JTListener implements JtAdViewListener {

	/**
	 * The error code and instance are ignored; nothing is logged.
	 */
	@Override
	public void onAdError(JtAdView adView, int code, int instance) {

	}

	@Override
	public void onBannerClicked(JtAdView adView, int id) {

	}

	@Override
	public void onBeginAdInteraction(JtAdView adView, int id) {

	}

	@Override
	public void onContract(JtAdView adView, int id) {
	}

	@Override
	public void onEndAdInteraction(JtAdView adView, int id) {

	}

	@Override
	public void onExpand(JtAdView adView, int id) {

	}

	@Override
	public void onFocusChange(JtAdView adView, int id, boolean hasFocus) {

	}

	@Override
	public void onHide(JtAdView adView, int id) {

	}

	@Override
	public void onInterstitialDismissed(JtAdView adView, int id) {

	}

	@Override
	public void onLaunchActivity(JtAdView adView, int id) {

	}

	/**
	 * The delivered ad content is discarded.
	 */
	@Override
	public void onNewAd(JtAdView adView, int id, String adContent) {

	}

	@Override
	public void onNoAdFound(JtAdView adView, int id) {

	}

	@Override
	public void onReturnFromActivity(JtAdView adView, int id) {

	}

}
