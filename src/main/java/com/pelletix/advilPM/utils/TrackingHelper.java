package com.pelletix.advilPM.utils;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens' measurement calls, handed to ADMS_Measurement. Globals.time_Start and time_End
 * bound the current visit; Globals.time is its length, sent when tracking stops.
 */
public class TrackingHelper {

	private static final String TRACKING_RSID = "sleephelp";
	private static final String TRACKING_SERVER = "metrics.sleephelp.example";

	public static void configureAppMeasurement(Activity activity) {
		ADMS_Measurement.sharedInstance().configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
		startActivity(activity);
	}

	public static void startActivity(Activity activity) {
		Globals.time_Start = System.currentTimeMillis();
		ADMS_Measurement.sharedInstance().startActivity(activity);
	}

	public static void stopActivity() {
		Globals.time_End = System.currentTimeMillis();
		Globals.time = Globals.time_End - Globals.time_Start;
		track("timeInApp", "seconds", Globals.time / 1000);
		ADMS_Measurement.sharedInstance().stopActivity();
	}

	public static void resetTimers() {
		Globals.time_Start = 0;
		Globals.time_End = 0;
		Globals.time = 0;
	}

	public static void trackSleepTimeAction() {
		track("sleepTimeSelected", null, null);
	}

	public static void trackViewCountForTip(TipsList tip) {
		track("tipViewed", "tipTitle", tip == null ? null : tip.getTitle());
	}

	public static void trackFavActionForTip(TipsList tip) {
		track("tipFavorited", "tipTitle", tip == null ? null : tip.getTitle());
	}

	public static void trackTipFilterUsed(String filterName) {
		track("tipFilterUsed", "filter", filterName);
	}

	public static void trackIssueUsedToFilterTips(String issueName) {
		track("issueFilterUsed", "issue", issueName);
	}

	public static void trackCauseUsedToFilterTips(String causeName) {
		track("causeFilterUsed", "cause", causeName);
	}

	private static void track(String event, String key, Object value) {
		Map<String, Object> contextData = new HashMap<String, Object>();
		if (key != null) {
			contextData.put(key, value);
		}
		ADMS_Measurement.sharedInstance().trackEvents(event, contextData);
	}
}
