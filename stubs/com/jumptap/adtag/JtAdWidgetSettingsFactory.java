/*
 * Stand-in for the Jumptap ad SDK (not served on Maven Central): the ad view shows no ad and
 * its listener is never called. See the README.
 */
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {
	public static JtAdWidgetSettings createWidgetSettings() {
		return new JtAdWidgetSettings();
	}
}
