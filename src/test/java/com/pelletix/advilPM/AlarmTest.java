package com.pelletix.advilPM;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletix.advilPM.activities.AlarmReceiver;
import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.InterimScreenActivity;
import com.pelletix.advilPM.activities.SetAlarm;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.drumpicker.TimeDrumPicker;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Setting alarms and bedtimes, the interim screen, ringing, and re-arming. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences myPrefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void noTipUpdate() {
		Globals.toSync = 0;
	}

	/** The scheduled alarms by their alarmId. */
	static Map<Integer, ScheduledAlarm> alarms(Context context) {
		Map<Integer, ScheduledAlarm> alarms = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra(Globals.ALARM_ID, 0), alarm);
		}
		return alarms;
	}

	/** The first day after today that is (or is not) on a weekend, at hour:minute. */
	private static long nextMorning(boolean weekend, int hour, int minute) {
		Calendar day = Calendar.getInstance();
		do {
			day.add(Calendar.DAY_OF_YEAR, 1);
		} while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != weekend);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, minute);
		day.set(Calendar.SECOND, 0);
		return day.getTimeInMillis() / 1000;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void setAlarmSuggestsBedtimesSavesAndTheDashboardSchedules() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		shadowOf(dashboard).clickMenuItem(R.id.setAlarm);
		Intent setAlarmIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		SetAlarm setAlarm = Robolectric.buildActivity(SetAlarm.class, setAlarmIntent).setup().get();
		assertEquals("11:00 PM", text(setAlarm, R.id.firstSleepTime_weekday));
		assertEquals("12:30 AM", text(setAlarm, R.id.secondSleepTime_weekday));
		assertEquals("02:00 AM", text(setAlarm, R.id.thirdSleepTime_weekday));
		assertEquals("01:00 AM", text(setAlarm, R.id.firstSleepTime_weekend));

		// Backing out of Other leaves the drums refilling the bedtimes: scrolling the weekday
		// drum to 6:00 refills the weekday bedtimes.
		setAlarm.findViewById(R.id.fourthSleepTime_weekday).performClick();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(getMainLooper()).idle();
		TimeDrumPicker picker = (TimeDrumPicker) setAlarm.findViewById(R.id.timePicker1);
		android.widget.NumberPicker hourDrum = (android.widget.NumberPicker) picker.getChildAt(0);
		hourDrum.setValue(6);
		picker.onValueChange(hourDrum, 8, 6);
		assertEquals("09:00 PM", text(setAlarm, R.id.firstSleepTime_weekday));
		assertEquals("01:00 AM", text(setAlarm, R.id.firstSleepTime_weekend));

		setAlarm.findViewById(R.id.secondSleepTime_weekend).performClick();
		assertEquals(R.drawable.button_sleep_time_active,
				shadowOf(setAlarm.findViewById(R.id.secondSleepTime_weekend).getBackground()).getCreatedFromResId());

		// Other: 10:45 PM before a 6:00 wake-up is 7:15 of sleep.
		setAlarm.findViewById(R.id.fourthSleepTime_weekday).performClick();
		AlertDialog drum = ShadowAlertDialog.getLatestAlertDialog();
		TimeDrumPicker dialogPicker = (TimeDrumPicker) drum.findViewById(R.id.dialogTimePicker);
		assertEquals(6, dialogPicker.getHour());
		dialogPicker.setHour(22);
		dialogPicker.setMinute(45);
		drum.findViewById(R.id.setButton).performClick();
		assertEquals("10:45 PM", text(setAlarm, R.id.fourthSleepTime_weekday));
		assertEquals("07:15 hrs", text(setAlarm, R.id.fourthSleepText_weekday));
		assertEquals("09:00 PM", text(setAlarm, R.id.firstSleepTime_weekday));

		setAlarm.findViewById(R.id.saveAlarmTime_weekday).performClick();
		assertEquals(InterimScreenActivity.class.getName(), shadowOf(setAlarm).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(setAlarm).getResultCode());
		assertEquals("6_0", myPrefs.getString(Globals.WEEKDAY_ALARM, ""));
		assertEquals("10_0", myPrefs.getString(Globals.WEEKEND_ALARM, ""));
		assertEquals("10:45 PM", myPrefs.getString(Globals.WEEKDAY_SLEEPTIME_ALARM, ""));
		assertEquals("02:30 AM", myPrefs.getString(Globals.WEEKEND_SLEEPTIME_ALARM, ""));

		shadowOf(dashboard).receiveResult(setAlarmIntent, Activity.RESULT_OK, null);
		assertEquals(Globals.ALARM_SET_VALUE, myPrefs.getString(Globals.ALARM_SET, ""));
		assertTrue(alarms(app).containsKey(Globals.WeekdayAlarmRequestID));
		assertTrue(alarms(app).containsKey(Globals.WeekendAlarmRequestID));
		assertTrue(alarms(app).containsKey(Globals.WeekdaySleepAlarmRequestID));

		SetAlarm reopened = Robolectric.buildActivity(SetAlarm.class).setup().get();
		assertEquals(6, ((TimeDrumPicker) reopened.findViewById(R.id.timePicker1)).getHour());
		assertEquals("10:45 PM", text(reopened, R.id.fourthSleepTime_weekday));
		assertEquals("07:15 hrs", text(reopened, R.id.fourthSleepText_weekday));
	}

	@Test
	public void interimScreenCyclesImagesUntilTapped() {
		InterimScreenActivity interim = Robolectric.buildActivity(InterimScreenActivity.class).setup().get();
		ImageView plug = (ImageView) interim.findViewById(R.id.plugImage);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(R.drawable.plug2, shadowOf(plug.getDrawable()).getCreatedFromResId());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(R.drawable.plug3, shadowOf(plug.getDrawable()).getCreatedFromResId());
		interim.clickInterim(plug);
		assertTrue(interim.isFinishing());

		// Left with back, the screen stops its images.
		ActivityController<InterimScreenActivity> left = Robolectric.buildActivity(InterimScreenActivity.class).setup();
		ImageView leftPlug = (ImageView) left.get().findViewById(R.id.plugImage);
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(R.drawable.plug1, shadowOf(leftPlug.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wakeUpAlarmRingsStopsAndSchedulesTheNext() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wind_down", false).commit();
		myPrefs.edit().putString(Globals.WEEKDAY_ALARM, "7_30").commit();
		assertTrue(Util.SetWeekdayAlarm(app, "7_30", false));
		assertEquals(nextMorning(false, 7, 30), alarms(app).get(Globals.WeekdayAlarmRequestID).triggerAtTime / 1000);

		shadowOf(alarmManager).fireAlarm(alarms(app).get(Globals.WeekdayAlarmRequestID));
		shadowOf(getMainLooper()).idle();
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), ring.getComponent().getClassName());
		Robolectric.buildActivity(DashboardActivity.class, ring).setup();
		assertTrue(Globals.alarmPlayer.isPlaying());
		assertTrue(Globals.alarmPlayer.isLooping());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(Globals.alarmPlayer.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(nextMorning(false, 7, 30), alarms(app).get(Globals.WeekdayAlarmRequestID).triggerAtTime / 1000);
	}

	@Test
	public void snoozeRingsAgainAfterTheSnoozeTime() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("snooze_time", "5").putBoolean("vibrate", false)
				.putString("alarm_tone", "content://media/external/audio/media/7").commit();
		Intent ring = new Intent(app, DashboardActivity.class).putExtra(Globals.ALARM_ID, Globals.WeekendAlarmRequestID)
				.putExtra(DashboardActivity.SHOW_ALARM, "alarm");
		Robolectric.buildActivity(DashboardActivity.class, ring).setup();
		assertTrue(Globals.alarmPlayer.isPlaying());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		long before = System.currentTimeMillis();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(Globals.alarmPlayer.isPlaying());
		long delay = alarms(app).get(Globals.WeekendAlarmRequestID).triggerAtTime - before;
		assertTrue(delay >= 5 * 60 * 1000 && delay < 5 * 60 * 1000 + 5000);
	}

	@Test
	public void windDownAlarmPostsTheNotification() {
		Intent ring = new Intent(app, DashboardActivity.class).putExtra(Globals.ALARM_ID, Globals.WeekdaySleepAlarmRequestID)
				.putExtra(DashboardActivity.SHOW_ALARM, "alarm");
		Robolectric.buildActivity(DashboardActivity.class, ring).setup();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.wind_down_title), shadowOf(notification).getContentTitle().toString());
		assertEquals(DashboardActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertFalse(Globals.alarmPlayer.isPlaying());
	}

	@Test
	public void bootReschedulesActiveAlarmsOnly() {
		myPrefs.edit().putString(Globals.ALARM1_STATUS, Globals.ACTIVE).putString(Globals.WEEKDAY_ALARM, "7_0")
				.putString(Globals.ALARM2_STATUS, Globals.ACTIVE).putString(Globals.WEEKEND_ALARM, "9_15").commit();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms(app).isEmpty());

		myPrefs.edit().putString(Globals.ALARM_SET, Globals.ALARM_SET_VALUE).putString(Globals.ALARM2_STATUS, Globals.INACTIVE).commit();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms(app).containsKey(Globals.WeekdayAlarmRequestID));
		assertFalse(alarms(app).containsKey(Globals.WeekendAlarmRequestID));
	}

	@Test
	public void alarmDayRules() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wind_down", false).commit();
		assertTrue(Util.SetWeekendAlarm(app, "9_5", false));
		assertEquals(nextMorning(true, 9, 5), alarms(app).get(Globals.WeekendAlarmRequestID).triggerAtTime / 1000);

		assertFalse(Util.SetWeekdayAlarm(app, "", true));
		assertFalse(Util.SetWeekdayAlarm(app, "7:30", true));
		assertFalse(Util.SetWeekdayAlarm(app, "7_x", true));
		assertFalse(alarms(app).containsKey(Globals.WeekdayAlarmRequestID));

		// A bedtime button id saved by an earlier build names no view now.
		myPrefs.edit().putString(Globals.WEEKDAY_ALARM, "seven").putInt("weekday_sleeptimeId", 0x7f0f0fff).commit();
		SetAlarm setAlarm = Robolectric.buildActivity(SetAlarm.class).setup().get();
		assertEquals(8, ((TimeDrumPicker) setAlarm.findViewById(R.id.timePicker1)).getHour());
		assertEquals(R.drawable.button_sleep_time_active,
				shadowOf(setAlarm.findViewById(R.id.firstSleepTime_weekday).getBackground()).getCreatedFromResId());
	}

	@Test
	public void windDownBeforeTheWakeUpMovesToTheNextDay() throws Exception {
		myPrefs.edit().putString(Globals.WEEKDAY_SLEEPTIME_ALARM, "01:00 AM").commit();
		assertTrue(Util.SetWeekdayAlarm(app, "7_0", false));
		assertEquals(nextMorning(false, 0, 30), alarms(app).get(Globals.WeekdaySleepAlarmRequestID).triggerAtTime / 1000);

		// A night past the year's end is early in the next year (the alarms reach it in late December).
		Method windDown = Util.class.getDeclaredMethod("setWindDownAlarm", Context.class, String.class, int.class, int.class, int.class, int.class);
		windDown.setAccessible(true);
		Calendar newYear = Calendar.getInstance();
		windDown.invoke(null, app, "11:00 PM", newYear.getActualMaximum(Calendar.DAY_OF_YEAR) + 1, Calendar.MONDAY, 7, 0);
		newYear.set(newYear.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 22, 30, 0);
		assertEquals(newYear.getTimeInMillis() / 1000, alarms(app).get(Globals.WeekdaySleepAlarmRequestID).triggerAtTime / 1000);
	}

	@Test
	public void bedtimeRulesAcrossMidnight() {
		SetAlarm setAlarm = Robolectric.buildActivity(SetAlarm.class).setup().get();
		TimeDrumPicker picker = (TimeDrumPicker) setAlarm.findViewById(R.id.timePicker1);
		picker.setHour(1);
		picker.setMinute(0);
		assertEquals("04:00 PM", text(setAlarm, R.id.firstSleepTime_weekday));
		assertEquals("05:30 PM", text(setAlarm, R.id.secondSleepTime_weekday));
		assertEquals("07:00 PM", text(setAlarm, R.id.thirdSleepTime_weekday));
		picker.setMinute(75);
		assertEquals(15, picker.getMinute());

		TimeDrumPicker bedtime = new TimeDrumPicker(setAlarm, null);
		Globals.otherButtonWasClicked = true;
		bedtime.setHour(23);
		bedtime.setMinute(50);
		assertEquals(85, setAlarm.timeDiff(bedtime, true));
		bedtime.setHour(0);
		bedtime.setMinute(30);
		assertEquals(45, setAlarm.timeDiff(bedtime, true));
		assertEquals("04:15 PM", text(setAlarm, R.id.firstSleepTime_weekday));
	}
}
