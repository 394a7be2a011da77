/*
 * Restores alarms after the device boots and opens the alarm screen when an alarm fires. A
 * broadcast whose action is boot-completed reads the "myPrefs" store and re-arms the weekday and
 * weekend alarms through Util, each only if marked active and a time string was saved. A broadcast
 * with no action is taken as a fired alarm: its alarmId is forwarded to DashboardActivity along
 * with the SHOW_ALARM extra. Any exception in either path is caught and logged, so the receiver
 * never rethrows.
 */
package com.pelletix.advilPM.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.pelletix.advilPM.utils.Util;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiver";

	SharedPreferences storePrefs;
	SharedPreferences.Editor storesPrefsEditor;
	public MediaPlayer alarmPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "In onReceive");

		try {
			String action = intent.getAction();
			// A null action marks the alarm-firing intent; any non-null action other than
			// boot-completed falls through and does nothing.
			if (action != null) {

				if (action.equals("android.intent.action.BOOT_COMPLETED")) {

					storePrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
					storesPrefsEditor = storePrefs.edit();
					String alarmSet = storePrefs.getString("alarm_set", "");

					Log.d(TAG, alarmSet);
					// Nothing is re-armed unless "alarm_set" holds "set"; the default "" on a
					// store that was never written skips both alarms.
					if (alarmSet.equals("set")) {
						String alarm1_status = storePrefs.getString(
								"alarm1_status", "inactive");
						String alarm2_status = storePrefs.getString(
								"alarm2_status", "inactive");

						if (alarm1_status.equals("active")) {
							// set alarm1
							String weekdayAlarmStr = storePrefs.getString(
									"weekday_alarm", "");
							// An empty string means no weekday time was ever saved, so there is
							// nothing to schedule.
							if (!weekdayAlarmStr.equals("")) {
								Util.SetWeekdayAlarm(context, weekdayAlarmStr, true);
							}
						}

						if (alarm2_status.equals("active")) {
							// set alarm2
							String weekendAlarmStr = storePrefs.getString(
									"weekend_alarm", "");
							if (!weekendAlarmStr.equals("")) {
								Util.SetWeekendAlarm(context, weekendAlarmStr, true);
							}
						}

						Log.i(TAG, "set Alarm after reboot");
					}

				}

			} else {

				Log.d(TAG, intent.getIntExtra("alarmId", 0) + "");

				// If the intent carries no extras, getExtras() returns null and the resulting
				// exception lands in the catch below, so no screen opens.
				int alarmId = intent.getExtras().getInt("alarmId");

				Intent newIntent = new Intent(context, DashboardActivity.class);
				newIntent.putExtra("alarmId", alarmId);
				Log.i(TAG, "Inside else");
				newIntent.putExtra(DashboardActivity.SHOW_ALARM, "alarm");
				// NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
				// removes anything stacked above an existing DashboardActivity.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(newIntent);
			}
		} catch (Exception e) {
			Log.d(TAG,
					"There was an error somewhere, but we still received an alarm");
			e.printStackTrace();
		}
	}
}
