package com.pelletix.advilPM;

import com.pelletix.advilPM.common.Globals;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of each test's fresh process: media the player can load, and the static state a
 * real process would start with.
 */
public class TestApp extends Globals {
	@Override
	public void onCreate() {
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
