/*
 * Stand-in for the Jumptap ad SDK (not served on Maven Central): the ad view shows no ad and
 * its listener is never called. See the README.
 */
package com.jumptap.adtag;

public class JtAdWidgetSettings {
	private String publisherId;
	private String spotId;
	private String siteId;

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
