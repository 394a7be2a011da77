/*
 * Stand-in for the Jumptap ad SDK (not served on Maven Central): the ad view shows no ad and
 * its listener is never called. See the README.
 */
package com.jumptap.adtag;

public class JtAdWidgetSettings {
	public void setPublisherId(String publisherId) {
		// no ads are fetched by the stand-in
	}

	public void setSpotId(String spotId) {
		// no ads are fetched by the stand-in
	}

	public void setSiteId(String siteId) {
		// no ads are fetched by the stand-in
	}
}
