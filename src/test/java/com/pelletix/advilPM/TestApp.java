package com.pelletix.advilPM;

import com.pelletix.advilPM.common.Globals;

import org.robolectric.shadows.ShadowMediaPlayer;

import tipsservice.AdTrackingService;
import tipsservice.TipsService;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The host's part of each test's fresh process: media the player can load, the static state a
 * real process would start with, and the tips service and ad tracking stand-ins running beside
 * the app.
 */
public class TestApp extends Globals {

	/** The stand-in tips service on this machine, which the app's service calls are pointed at. */
	static final TipsService SERVICE = new TipsService(new File("stubs/tipsservice/tips.json"));
	static int servicePort;
	/** The stand-in for the ad networks' install tracking, which the install reports are pointed at. */
	static final AdTrackingService AD_TRACKING = new AdTrackingService();
	private static int adReportsAtStart;

	static {
		try {
			servicePort = SERVICE.start(0);
			System.setProperty("sleephelp.adtracking", "http://127.0.0.1:" + AD_TRACKING.start(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("sleephelp.service", "http://127.0.0.1:" + servicePort);
	}

	/** The install reports the ad tracking stand-in got since this process last started. */
	static List<String> adReportsSinceStart() {
		List<String> reports = AD_TRACKING.requests();
		return reports.subList(adReportsAtStart, reports.size());
	}

	@Override
	public void onCreate() {
		adReportsAtStart = AD_TRACKING.requests().size();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Globals.arrayList_Cause.clear();
		Globals.arrayList_Issue.clear();
		Globals.arrayList_Tip.clear();
		Globals.arrayList_IssueCauseMapping.clear();
		Globals.arrayList_Tip_Filter.clear();
		Globals.toSync = 1;
		Globals.timePickerInUse = 0;
		Globals.otherButtonWasClicked = false;
		Globals.textToShowOnClockScreen = null;
		Globals.weekdayAlarmMgr = Globals.weekendAlarmMgr = Globals.weekdaySleepAlarmMgr = Globals.weekendSleepAlarmMgr = null;
		Globals.weekdayPendingIntent = Globals.weekendPendingIntent = null;
		Globals.weekdaySleepPendingIntent = Globals.weekendSleepPendingIntent = null;
		super.onCreate();
	}
}
