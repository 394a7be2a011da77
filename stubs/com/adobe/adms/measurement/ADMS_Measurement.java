/*
 * Stand-in for Adobe's app measurement library (not served on Maven Central): it keeps its
 * configuration and logs what it is asked to track; nothing is sent. See the README.
 */
package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ADMS_Measurement {

	private static final String TAG = "ADMS_Measurement";
	private static ADMS_Measurement instance;
	private String reportSuiteIDs;
	private String trackingServer;

	public static synchronized ADMS_Measurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
		this.reportSuiteIDs = reportSuiteIDs;
		this.trackingServer = trackingServer;
	}

	public String getTrackingServer() {
		return trackingServer;
	}

	public void startActivity(Context context) {
		Log.d(TAG, "start " + context.getClass().getSimpleName());
	}

	public void stopActivity() {
		Log.d(TAG, "stop");
	}

	public void trackEvents(String events, Map<String, Object> contextData) {
		Log.d(TAG, reportSuiteIDs + "@" + trackingServer + " " + events + " " + contextData);
	}
}
