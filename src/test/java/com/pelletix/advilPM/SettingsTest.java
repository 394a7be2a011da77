/*
 * Drives the preference screen and the bedside clock, and reads the results back from two files.
 * The myPrefs file holds the alarm times and statuses the tests seed before building a screen. The
 * default preferences receive what the settings screen writes. A small content provider answers
 * media queries, so a chosen tone can be shown by title. Each test resets toSync to 0 first. The
 * clock tests reach the clock through the dashboard's menu, so the clock gets the intent the app
 * itself builds.
 */
package com.pelletix.advilPM;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelletix.advilPM.activities.ApplicationSettingsActivity;
import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.TimeDisplay;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Calendar;

/** The app settings and the bedside clock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Seeded before any activity is built, so the screens find the alarm values when they start.
	 */
	private final SharedPreferences myPrefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	private final SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The host's media library, holding one song. */
	public static class Songs extends ContentProvider {
		public boolean onCreate() {
			return true;
		}
		/**
		 * Ignores the uri, projection and selection and always answers with a single row, so any
		 * media lookup yields the title Morning Song; that title is what the tone preference must
		 * show after a pick.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor songs = new MatrixCursor(new String[] { MediaStore.Audio.Media.TITLE });
			songs.addRow(new Object[] { "Morning Song" });
			return songs;
		}
		public String getType(Uri uri) {
			return "audio/mp3";
		}
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void noTipUpdate() {
		// TestApp.onCreate puts it back to 1 in every fresh process, so each test here clears it
		// again.
		Globals.toSync = 0;
	}

	/**
	 * Looks for the weekday sleep request id among the keys of the map that AlarmTest.alarms
	 * returns.
	 */
	private boolean windDownScheduled() {
		return AlarmTest.alarms(app).containsKey(Globals.WeekdaySleepAlarmRequestID);
	}

	@Test
	public void settingsTakeEffectAndRestoreToDefaults() {
		// Alarm times are stored as hour_minute text, so 7_0 shows as 07:00 AM and 9_30 as 09:30
		// AM. The sleep time is a clock string.
		myPrefs.edit().putString(Globals.ALARM1_STATUS, Globals.ACTIVE).putString(Globals.WEEKDAY_ALARM, "7_0")
				.putString(Globals.WEEKDAY_SLEEPTIME_ALARM, "11:00 PM").commit();
		// Registered under the authority media, which is the authority of the picked tone's uri
		// below, so resolving that uri reaches Songs.
		ShadowContentResolver.registerProviderInternal("media", new Songs());
		ActivityController<ApplicationSettingsActivity> controller = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
		ApplicationSettingsActivity settings = controller.get();

		ListPreference snooze = (ListPreference) settings.findPreference("snooze_time");
		// The summary follows the list value: it reads 9 at first, and setting 5 rewrites it at
		// once.
		assertEquals("Current snooze time is 9 min.", snooze.getSummary());
		snooze.setValue("5");
		assertEquals("Current snooze time is 5 min.", snooze.getSummary());

		((CheckBoxPreference) settings.findPreference("turn_off_lock")).setChecked(false);
		// Unticking the box changes the static flag directly. The clock tests show that this flag
		// decides whether a wake lock is held.
		assertFalse(Globals.TurnOffPhoneLock);

		// Schedules the wind-down alarm first so that unticking the box has something to cancel.
		// Ticking the box again must schedule it anew.
		Util.StartWindDownTimer(app);
		assertTrue(windDownScheduled());
		((CheckBoxPreference) settings.findPreference("wind_down")).setChecked(false);
		assertFalse(windDownScheduled());
		((CheckBoxPreference) settings.findPreference("wind_down")).setChecked(true);
		assertTrue(windDownScheduled());

		Preference tone = settings.findPreference("alarm_tone");
		// Calls the click listener directly. The dialog's negative button leads to the media
		// picker, and idling the main looper lets that start happen before it is read.
		tone.getOnPreferenceClickListener().onPreferenceClick(tone);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Returns a media uri as the picker's result. After the pause and resume that follow, the
		// saved uri is in the default preferences and the summary shows the title that Songs
		// returns for it.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
		controller.pause().resume();
		assertEquals("content://media/external/audio/media/7", settingsPrefs.getString("alarm_tone", ""));
		assertEquals("Morning Song", tone.getSummary());

		tone.getOnPreferenceClickListener().onPreferenceClick(tone);
		// The positive button picks the bundled tone instead. It is stored as the text
		// R.raw.advil_tone and shown as AdvilTone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("R.raw.advil_tone", settingsPrefs.getString("alarm_tone", ""));
		assertEquals("AdvilTone", tone.getSummary());

		((CheckBoxPreference) settings.findPreference("vibrate")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("restoreDefaults")).setChecked(true);
		// Ticking restore defaults puts snooze back to 9, vibrate back on and the lock flag back
		// to true, and it refreshes the snooze summary as well.
		assertEquals("9", settingsPrefs.getString("snooze_time", ""));
		assertTrue(settingsPrefs.getBoolean("vibrate", false));
		assertTrue(Globals.TurnOffPhoneLock);
		assertEquals("Current snooze time is 9 min.", snooze.getSummary());
	}

	/**
	 * Opens the clock as a user would, from the dashboard's clock menu item, then builds the clock
	 * from that very intent.
	 */
	private TimeDisplay openClock() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		shadowOf(dashboard).clickMenuItem(R.id.clock);
		Intent clock = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TimeDisplay.class.getName(), clock.getComponent().getClassName());
		return Robolectric.buildActivity(TimeDisplay.class, clock).setup().get();
	}

	@Test
	public void clockShowsTheTimeAndTheNextMorningsAlarm() {
		myPrefs.edit().putString(Globals.ALARM1_STATUS, Globals.ACTIVE).putString(Globals.WEEKDAY_ALARM, "7_0")
				.putString(Globals.ALARM2_STATUS, Globals.ACTIVE).putString(Globals.WEEKEND_ALARM, "9_30").commit();
		// The clock names the alarm for the day twelve hours from now, so the expected text
		// depends on the current time. For example, run on a Friday evening, twelve hours later is
		// a Saturday, so the weekend 09:30 alarm is expected.
		Calendar morning = Calendar.getInstance();
		morning.add(Calendar.HOUR_OF_DAY, 12);
		boolean weekend = morning.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || morning.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

		TimeDisplay clock = openClock();
		assertEquals(weekend ? "Your weekend alarm is set for 09:30 AM" : "Your weekday alarm is set for 07:00 AM",
				((TextView) clock.findViewById(R.id.alarmInfo)).getText().toString());
		// The time is live, so only its shape is checked: two-digit hours and minutes, then AM or
		// PM.
		assertTrue(((TextView) clock.findViewById(R.id.clockText)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		// The wake lock is held here, whereas the next test, with TurnOffPhoneLock false, finds it
		// released.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// A leftward fling, from x 300 to 100 with negative velocity, dims the window to 0.2. The
		// rightward fling after it raises the brightness to 0.7.
		clock.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
		assertEquals(0.2f, clock.getWindow().getAttributes().screenBrightness, 0f);
		clock.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 1000, 0);
		assertEquals(0.7f, clock.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void clockSaysWhenNoAlarmIsSetAndKeepsNoWakeLockWhenTurnedOff() {
		// Set before the clock starts, because the wake lock must be released from the outset.
		Globals.TurnOffPhoneLock = false;
		TimeDisplay clock = openClock();
		// Nothing is seeded in myPrefs in this test, so neither alarm counts as set.
		assertEquals("Your alarm is not set", ((TextView) clock.findViewById(R.id.alarmInfo)).getText().toString());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Closed, the clock no longer updates its time.
		ActivityController<TimeDisplay> closed = Robolectric.buildActivity(TimeDisplay.class).setup();
		// Keeps the time view after the activity is destroyed. The view is blanked and the looper
		// advanced 30 seconds, so any update still pending would write into the view and show up.
		TextView time = (TextView) closed.get().findViewById(R.id.clockText);
		closed.pause().stop().destroy();
		time.setText("");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("", time.getText().toString());
	}
}
