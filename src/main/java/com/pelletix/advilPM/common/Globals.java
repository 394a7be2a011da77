/*
 * Application subclass whose public static fields hold the app's shared state: alarm request ids,
 * preference and extra keys, the loaded cause, issue and tip data, alarm managers, pending
 * intents, UI flags and fonts. onCreate runs once per process before any activity, so it sets up
 * the looping alarm sound, the phone-lock preference and four asset fonts that other classes then
 * read. On first run it also starts a background thread that reports a download event over HTTP.
 * That thread clears the first-run flag only when the reply succeeds.
 */
package com.pelletix.advilPM.common;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Log;

import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.Issue;
import com.pelletix.advilPM.beans.IssueCauseMapping;
import com.pelletix.advilPM.beans.Tip;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.sleephelp.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Globals extends Application {

	public static final String CONTAINER_ID = "GTM-PMWT2F";

	// Global Constants Starts
	public static final String UPDATE_TIPS = "updateTips";
	public static final String ACTIVE = "active";
	public static final String INACTIVE = "inactive";
	/**
	 * Ids 1 to 4 tell apart the weekday, weekend and two sleep-time alarms, with 0 for no alarm
	 * and 5 for a reset; any new id needs its own value.
	 */
	public static final int AlarmNotSet = 0;
	public static final int WeekdayAlarmRequestID = 1;
	public static final int WeekendAlarmRequestID = 2;
	public static final int WeekdaySleepAlarmRequestID = 3;
	public static final int WeekendSleepAlarmRequestID = 4;
	public static final int ResetAlarm = 5;
	public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	public static final String WEEKDAY_ALARM = "weekday_alarm";
	public static final String WEEKEND_ALARM = "weekend_alarm";
	public static final String WEEKDAY_SLEEPTIME_ALARM = "sleeptime_weekday_alarm";
	public static final String WEEKEND_SLEEPTIME_ALARM = "sleeptime_weekend_alarm";
	public static final String WEEKDAY_SLEEPTIME_BUTTON_ID = "weekday_sleeptimeId";
	public static final String WEEKEND_SLEEPTIME_BUTTON_ID = "weekend_sleeptimeId";
	public static final String WEEKDAY_SLEEPTIME_DURATION = "weekday_sleeptime";
	public static final String WEEKEND_SLEEPTIME_DURATION = "weekend_sleeptime";
	public static final String ALARM_SET = "alarm_set";
	public static final String ALARM_SET_VALUE = "set";
	public static final String ALARM_ID = "alarmId";
	public static final String ALARM1_STATUS = "alarm1_status";
	public static final String ALARM2_STATUS = "alarm2_status";

	public static long time_Start = 0;
	public static long time_End = 0;
	public static long time = 0;
	public static int wasHomeButtonPressed = 0;
	public static Boolean otherButtonWasClicked = false;
	public static Boolean isDrawerClosed = false;
	// Contains a list of all the Causes
	public static ArrayList<Cause> arrayList_Cause = new ArrayList<Cause>();

	// Contains a list of all the Issues
	public static ArrayList<Issue> arrayList_Issue = new ArrayList<Issue>();

	// Contains a list of all the Tips
	public static ArrayList<Tip> arrayList_Tip = new ArrayList<Tip>();

	// Contains a list of all the IssueCauseMapping
	public static ArrayList<IssueCauseMapping> arrayList_IssueCauseMapping = new ArrayList<IssueCauseMapping>();

	// Filtered list of tips for display
	public static ArrayList<TipsList> arrayList_Tip_Filter = new ArrayList<TipsList>();

	// Globals for Storing Cause/Issue/Tip/IssueCauseMapping Details

	public static Cause[] cause;
	public static Issue[] issue;
	public static Tip[] tip;
	public static IssueCauseMapping[] issueCauseMapping;

	// Sleep Calculator
	public static int timePickerInUse = 0;
	public static int toSync = 1;
	public static int syncing = 0;
	public static String textToShowOnClockScreen;
	public static String timeToShowOnClockScreen;
	public static boolean isAlarm1Set = false;
	public static boolean isAlarm2Set = false;
	public static boolean TurnOffPhoneLock = false;

	// Media Player
	public static MediaPlayer alarmPlayer = new MediaPlayer();
	// Alarm Manager
	public static AlarmManager weekdayAlarmMgr = null;
	public static AlarmManager weekendAlarmMgr = null;
	public static AlarmManager weekdaySleepAlarmMgr = null;
	public static AlarmManager weekendSleepAlarmMgr = null;
	// Pending Intents
	public static PendingIntent weekendPendingIntent = null;
	public static PendingIntent weekdayPendingIntent = null;
	public static PendingIntent weekendSleepPendingIntent = null;
	public static PendingIntent weekdaySleepPendingIntent = null;

	public static float BRIGHTNESS = 0.7f;
	// Default Alarm Tone Summary text
	public static String AlarmToneSummary = "AdvilTone";
	// Global to check the dialog is open or not
	public static boolean dialogActive = false;

	// Fonts
	public static Typeface frankGothBook = Typeface.DEFAULT;
	public static Typeface frankGothBookItalic = Typeface.DEFAULT;
	public static Typeface frankGothMed = Typeface.DEFAULT;
	public static Typeface frankGothMedItalic = Typeface.DEFAULT;

	public static String ANDROID_ID = Secure.ANDROID_ID;
	
	/**
	 * Set in onCreate and also used by the background thread to clear the first-run flag.
	 */
	SharedPreferences app_preferences;
	private static final String TAG = Globals.class.getSimpleName();
	/**
	 * The system property sleephelp.adtracking, when set, replaces the default base; the trailing
	 * question mark lets parameters be appended directly.
	 */
	private String jumptapURL = System.getProperty("sleephelp.adtracking", "http://sa.jumptap.com") + "/a/conversion?";
	/**
	 * Read timeout of 180000 ms (3 minutes) and connect timeout of 120000 ms (2 minutes).
	 */
	private static final int SOCKET_TIME_OUT = 180000;
	private static final int CONNECTION_TIME_OUT = 120000;
	private static final String TAG_HID = "hid";
	private static final String TAG_APP_PACKAGE = "app";
	private static final String TAG_EVENT = "event";

	@Override
	public void onCreate() {
		// Must run before any screen plays the alarm; looping makes the tone repeat until it is
		// stopped.
		alarmPlayer = MediaPlayer.create(getApplicationContext(), R.raw.advil_tone);
		alarmPlayer.setLooping(true);
		Log.i("Global", "executing on create");
		app_preferences = PreferenceManager.getDefaultSharedPreferences(Globals.this);
		// Defaults to true when the preference has never been stored.
		TurnOffPhoneLock = app_preferences.getBoolean("turn_off_lock", true);
		frankGothBook = Typeface.createFromAsset(getAssets(), "Franklin_Gothic_Book.ttf");
		frankGothBookItalic = Typeface.createFromAsset(getAssets(), "Franklin_Gothic_Book_Italic.ttf");
		frankGothMed = Typeface.createFromAsset(getAssets(), "Franklin_Gothic_Medium.ttf");
		frankGothMedItalic = Typeface.createFromAsset(getAssets(), "Franklin_Gothic_Medium_Italic.ttf");
		// Defaults to true on a fresh install; since only a successful reply clears it, a failed
		// report is tried again on each later process start.
		boolean isFirstTime = app_preferences.getBoolean("isFirstTime", true);
		if (isFirstTime) {
			callJumpTapAPI();
		}
	}

	private void callJumpTapAPI() {
		// The network call runs off the main thread; onCreate returns at once, and the result only
		// changes the stored flag.
		Thread jumpTapThread = new Thread(new Runnable() {

			public void run() {
				// Example: with pairs app=P and event=download the query becomes
				// base?app=P&event=download& because each pair appends its own ampersand; values
				// are UTF-8 URL-encoded, names are not.
				StringBuilder qString = new StringBuilder(jumptapURL);
				List<NameValuePair> params = getJumpTapAPIParams();
				try {
					for (NameValuePair itr : params) {
						qString.append(String.format("%s=%s&", itr.getName(),
								URLEncoder.encode(itr.getValue(), "UTF-8")));
					}
					URL url = new URL(qString.toString());
					Log.d(TAG, "URL for jumpatap: " + url.toString());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					// Timeouts (in milliseconds)
					urlConnection.setReadTimeout(SOCKET_TIME_OUT);
					urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);

					// getResponseCode sends the request and blocks within the timeouts; any status
					// other than 200 leaves the first-run flag set.
					int httpStatus = urlConnection.getResponseCode();
					switch (httpStatus) {
					case HttpURLConnection.HTTP_OK:
						// A 200 reply can still carry an error in this header, which also leaves
						// the flag set.
						String jtError = urlConnection.getHeaderField("jt-error");
						if (!TextUtils.isEmpty(jtError)) {
							Log.d(TAG, "Error occurred in Jumptap request: " + jtError);
						} else {
							Log.d(TAG, "All ok");
							SharedPreferences.Editor edit = app_preferences.edit();
							edit.putBoolean("isFirstTime", false);
							// commit writes synchronously, here on the background thread rather
							// than the main thread.
							edit.commit();
						}
						break;
					default:
						break;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		jumpTapThread.start();
	}

	/**
	 * Builds the pairs sent in the query, the app's package name and the fixed event download, in
	 * that order.
	 */
	private List<NameValuePair> getJumpTapAPIParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(TAG_APP_PACKAGE, this.getPackageName()));
		params.add(new BasicNameValuePair(TAG_EVENT, "download"));

		return params;
	}
}
