/*
 * Runs the app's preference screen and keeps dependent state in step with it: the snooze summary,
 * Globals.TurnOffPhoneLock, Globals.AlarmToneSummary and the wind-down timer. Every preference
 * write re-enters onSharedPreferenceChanged, which dispatches on the key. The alarm tone is picked
 * through a dialog offering either the bundled tone or an audio file from an ACTION_GET_CONTENT
 * chooser; the chosen URI is stored under "alarm_tone" and its title is read back with a content
 * query. init must run after super.onCreate, and onResume, onUserLeaveHint and exitAppAnimate
 * share Globals.wasHomeButtonPressed to pause and resume tracking when the user leaves and
 * returns.
 */
package com.pelletix.advilPM.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import java.util.List;

public class ApplicationSettingsActivity extends SherlockPreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = ApplicationSettingsActivity.class
			.getName();

	/**
	 * Created on the main thread, so the delayed uncheck of the restore box posted through it also
	 * runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * Default shared preferences, the same store the preference screen writes to, so values read
	 * here match what the user picked.
	 */
	private SharedPreferences app_preferences = null;
	private SharedPreferences.Editor prefEditor = null;

	private CheckBoxPreference dynamicPicturesPref;
	private CheckBoxPreference turnOffLockPref;
	private ListPreference snoozeTimePref;
	private CheckBoxPreference vibratePref;
	private Preference alarmTonePref;
	private CheckBoxPreference windDownPref;
	private CheckBoxPreference restoreDefaultPref;
	private String snoozeTime = null;
	private static final int TONE_DIALOG = 1;
	private int SELECT_RINGTONE = 1;

	private Uri toneUri = null;
	private AlertDialog dialogTone = null;

	AlertDialog.Builder builderTone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		init();

		GTMUtils.pushOpenScreenEvent(this, "ApplicationSettingsActivity");
	}

	private void init() {

		// Must run before the findPreference calls below, which would otherwise return null.
		addPreferencesFromResource(R.layout.application_setting_preferences);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_nav_actionbar));
		getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.logo_sleephelp));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		app_preferences = PreferenceManager
				.getDefaultSharedPreferences(ApplicationSettingsActivity.this);
		prefEditor = app_preferences.edit();

		dynamicPicturesPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("dynamic_pictures");

		turnOffLockPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("turn_off_lock");

		snoozeTimePref = (ListPreference) getPreferenceScreen()
				.findPreference("snooze_time");

		vibratePref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("vibrate");

		windDownPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("wind_down");

		alarmTonePref = (Preference) getPreferenceScreen().findPreference(
				"alarm_tone");

		restoreDefaultPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("restoreDefaults");

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Falls back to "9" minutes when nothing is stored, giving a summary such as "<current
		// snooze text> 9 min.".
		snoozeTime = app_preferences.getString("snooze_time", "9");
		String snoozeSummary = String.format("%s %s min.",
				getString(R.string.current_snooze_time_is), snoozeTime);
		snoozeTimePref.setSummary(snoozeSummary);

		// Returning false leaves the click unconsumed, so the framework's default handling still
		// runs after the dialog is requested.
		alarmTonePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(TONE_DIALOG);

				return false;
			}
		});

		// If the title lookup finds nothing, the summary keeps whatever value
		// Globals.AlarmToneSummary already held.
		setAlarmToneSummaryInGlobals();
		alarmTonePref.setSummary(Globals.AlarmToneSummary);
	}

	/**
	 * Builds and shows the tone dialog and keeps it in dialogTone, which both click listeners and
	 * onActivityResult check before acting.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		case TONE_DIALOG:

			builderTone = new AlertDialog.Builder(this);
			builderTone.setTitle(R.string.select_tone);

			// The positive button keeps the bundled tone; the negative button opens the audio file
			// chooser.
			builderTone.setPositiveButton(R.string.set_default, defaultClick);
			builderTone.setNegativeButton(R.string.select_song, customClick);
			builderTone.setCancelable(true);

			dialogTone = builderTone.create();
			dialogTone.show();

			break;

		}

		return super.onCreateDialog(id);
	}

	/**
	 * Stores the literal marker "R.raw.advil_tone" for the bundled tone and sets the summary to
	 * "AdvilTone" directly instead of going through the title query.
	 */
	private DialogInterface.OnClickListener defaultClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Log.d(TAG, "in default click");
			if (dialogTone != null) {
				Log.d(TAG, "in default click not null");

				prefEditor.putString("alarm_tone", "R.raw.advil_tone");
				// commit writes synchronously, so the stored tone is in place before the summary
				// changes.
				prefEditor.commit();

				Globals.AlarmToneSummary = "AdvilTone";
				alarmTonePref.setSummary(Globals.AlarmToneSummary);
				dialogTone.dismiss();
			}

		}
	};

	private DialogInterface.OnClickListener customClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Log.d(TAG, "in customClick ");
			if (dialogTone != null) {

				Log.d(TAG, "in customClick  not null");
				// The result of this chooser comes back through onActivityResult with the picked
				// file's URI as its data.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

				intent.setType("audio/mp3");
				startActivityForResult(
						Intent.createChooser(intent, "Select music"),
						SELECT_RINGTONE);
			}

		}
	};

	/**
	 * Only RESULT_OK with a non-null data URI replaces the stored tone; in every case the tone
	 * dialog is dismissed if it is still showing.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {

		Log.d(TAG, "in onActivityResult");
		if (resultCode == Activity.RESULT_OK) {

			if (dataIntent != null && dataIntent.getData() != null) {

				toneUri = dataIntent.getData();

				Log.d(TAG, "in onActivityResult  OK tone uri : "
						+ toneUri.toString());

				prefEditor.putString("alarm_tone", toneUri.toString());
				prefEditor.commit();

				// Only Globals is updated here; the preference summary is refreshed in onResume,
				// which runs after onActivityResult.
				setAlarmToneSummaryInGlobals();

			}

		} else {
			Log.d(TAG, "in onActivityResult  OK else ");
		}

		if (dialogTone != null && dialogTone.isShowing()) {
			dialogTone.dismiss();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// restoreDefaults() flips the other preferences, and each of those changes re-enters this
		// listener. That restarts or stops the wind-down timer and refreshes the snooze summary.
		// Clearing this box 2000 ms later changes this key again, which restores nothing.
		if (key.equals("restoreDefaults") && app_preferences.getBoolean("restoreDefaults", false)) {
			restoreDefaults();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					restoreDefaultPref.setChecked(false);
				}
			}, 2000);

			Toast.makeText(this, R.string.restored_to_default,
					Toast.LENGTH_SHORT).show();
		}

		// Rebuilt on each change, so picking "15" shows "<current snooze text> 15 min.".
		if (key.equals("snooze_time")) {

			snoozeTime = app_preferences.getString("snooze_time", "9");
			String snoozeSummary = String.format("%s %s min.",
					getString(R.string.current_snooze_time_is), snoozeTime);
			snoozeTimePref.setSummary(snoozeSummary);
		}

		if (key.equals("turn_off_lock")) {

			// A missing key counts as true, matching the default restoreDefaults applies.
			Globals.TurnOffPhoneLock = app_preferences.getBoolean(
					"turn_off_lock", true);
		}

		if (key.equals("wind_down")) {

			// A missing key counts as enabled; turning it off stops the timer and turning it on
			// starts it again.
			boolean sendWindDown;
			sendWindDown = app_preferences.getBoolean("wind_down", true);

			if (!sendWindDown) {
				Util.StopWindDownTimer();
			} else {
				Util.StartWindDownTimer(ApplicationSettingsActivity.this);
			}
		}
	}

	/**
	 * setChecked and setValueIndex write through to the preferences, so each change fires
	 * onSharedPreferenceChanged. Index 8 selects the ninth entry of the snooze list. The alarm
	 * tone has no widget value, so it is written through the editor and its summary is set by
	 * hand.
	 */
	public void restoreDefaults() {
		dynamicPicturesPref.setChecked(true);
		turnOffLockPref.setChecked(true);
		snoozeTimePref.setValueIndex(8);
		vibratePref.setChecked(true);
		windDownPref.setChecked(true);

		prefEditor.putString("alarm_tone", "R.raw.advil_tone");
		prefEditor.commit();
		Globals.AlarmToneSummary = "AdvilTone";
		alarmTonePref.setSummary(Globals.AlarmToneSummary);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the stored tone string as a URI, queries it with managedQuery and copies the TITLE of
	 * the first row into Globals.AlarmToneSummary. A null cursor, an empty result, or a missing
	 * TITLE column (getColumnIndexOrThrow throws, and the exception is caught) all leave the
	 * global unchanged.
	 */
	public void setAlarmToneSummaryInGlobals() {
		String strUri = app_preferences.getString("alarm_tone",
				"R.raw.advil_tone");
		Uri ringtoneUri = Uri.parse(strUri);
		Log.d(TAG, "uri: " + ringtoneUri.toString());

		Cursor musiccursor = managedQuery(ringtoneUri, null, null, null, null);

		if (musiccursor != null) {
			try {
				if (musiccursor.moveToFirst()) {
					int titleColumn = musiccursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
					String title = musiccursor.getString(titleColumn);
					Globals.AlarmToneSummary = title;
					Log.d(TAG, "Globle: " + Globals.AlarmToneSummary);
					Log.d(TAG, "title: " + title);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Ensure AppMeasurement has been configured on threads brought in from
		// the background.
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		// A null tracking server means measurement has not been configured in this process yet.
		if (adms.getTrackingServer() == null) {
			TrackingHelper.configureAppMeasurement(this);
		}

		// Picks up a tone chosen in onActivityResult, since that path updates only Globals.
		setAlarmToneSummaryInGlobals();
		alarmTonePref.setSummary(Globals.AlarmToneSummary);

		// Code for app default state
		if (Globals.wasHomeButtonPressed == 1) {
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed = 0;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Code should only launch when the user actually leaves
		// the app and not when launching activities within the
		// app like the exit threshold or a help screen
		exitAppAnimate();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Pairs with the open-screen event pushed in onCreate.
		GTMUtils.pushCloseScreenEvent(this, "ApplicationSettingsActivity");
	}

	/**
	 * getRunningTasks lists tasks most recent first, and only the entry at index 1 is examined. If
	 * that task's base activity belongs to this package, the user is taken to have left via Home:
	 * the flag for onResume is set, tracking stops and its timers reset.
	 */
	private void exitAppAnimate() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < recentTasks.size(); i++) {
			if (i == 1
					&& recentTasks.get(i).baseActivity.toShortString().indexOf(
							getPackageName()) > -1) {
				Globals.wasHomeButtonPressed = 1;
				Log.d(TAG, "Home Button was pressed");
				TrackingHelper.stopActivity();
				TrackingHelper.resetTimers();
				break;
			}
		}
	}
}
