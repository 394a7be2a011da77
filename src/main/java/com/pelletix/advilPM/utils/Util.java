/*
 * Static helpers for an alarm app: a network check, asset and resource lookups, 12/24-hour time
 * conversion, weekday and weekend wake-up alarms with "wind-down" bedtime reminders, word
 * coloring, a persistent notification, and permission dialogs. The alarm methods share state in
 * Globals: one AlarmManager and PendingIntent for each of four slots (weekday, weekend, weekday
 * wind-down, weekend wind-down), and each slot's previous intent is cancelled before a new one is
 * set. SetWeekdayAlarm and SetWeekendAlarm parse an "hour_minute" string, try today when first
 * set, otherwise pick the next matching day, then schedule wind-down 30 minutes before the stored
 * sleep time and save an "active" status in "myPrefs". StartWindDownTimer reads those statuses
 * back to re-arm the reminders, and StopWindDownTimer clears both wind-down slots.
 */
package com.pelletix.advilPM.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.pelletix.advilPM.activities.AlarmReceiver;
import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.SetAlarm;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.drumpicker.TimeDrumPicker;
import com.pelletix.sleephelp.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final String TAG = Util.class.getName();
    /**
     * Preference file for the permission-denied flags of setUserDenied and hasUserDenied; the
     * alarm data lives in the separate "myPrefs" file.
     */
    public static final String PREF_SLEEPHELP = "com.pelletix.advilPM";

    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network the info is null and the result stays false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean isNetworkAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            isNetworkAvailable = true;
        }

        return isNetworkAvailable;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it with the platform
     * default charset; I/O failures are only logged.
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context) {
        byte[] buffer = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream is = manager.open(fileName);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException ex) {
            Log.d(TAG, "IOException in Class " + (Util.class).getName() + " in function jsonToStringFromAssetFolder()");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return (new String(buffer));
    }

    public static int getResourceId(Context ctx, String fileName) {
        // Uses the "package:type/name" form of getIdentifier, so fileName must carry the type,
        // e.g. "raw/name"; the result is 0 when nothing matches.
        int id = ctx.getResources().getIdentifier(ctx.getPackageName() + ":" + fileName, null, null);
        return id;
    }

    @SuppressWarnings("deprecation")
    public static int getImageResourceId(Context ctx, String imageName) {
        // Looks the name up only among drawables of this package; 0 means no such drawable.
        int imageId = ctx.getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());

        return imageId;
    }

    /**
     * Derives three bedtimes by counting back 9 h, 7 h 30 min and 6 h from the wake time and
     * passes them to SetAlarm.PopulateSleepTimings longest-first. Example: wake at 7:00 gives
     * "10:00 PM", "11:30 PM" and "01:00 AM".
     */
    public static void SleepTimeAlgorithm(int Hr, int min) {
        DateFormat sdf12 = new SimpleDateFormat("hh:mm aa");
        ArrayList<String> sleepTimes = new ArrayList<String>();

        // subtract 9 Hrs
        Date tempDate = new Date(2012, 1, 1, Hr, min);
        // A negative hour rolls the Date back into the previous day; only the clock time is kept,
        // since the format has no date.
        tempDate.setHours(tempDate.getHours() - 9);
        String firstSleepTime = sdf12.format(tempDate);
        sleepTimes.add(firstSleepTime);

        // subtract 7:30 Hrs
        Date tempDate1 = new Date(2012, 1, 1, Hr, min);
        tempDate1.setHours(tempDate1.getHours() - 7);
        // Minutes are taken off after the hours, so 7:15 becomes 0:15 and then 23:45 of the day
        // before, printed as "11:45 PM".
        tempDate1.setMinutes(tempDate1.getMinutes() - 30);
        String secondSleepTime = sdf12.format(tempDate1);
        sleepTimes.add(secondSleepTime);

        // subtract 6 Hrs
        Date tempDate2 = new Date(2012, 1, 1, Hr, min);
        tempDate2.setHours(tempDate2.getHours() - 6);
        String thirdSleepTime = sdf12.format(tempDate2);
        sleepTimes.add(thirdSleepTime);

        // The receiver gets the list in this order: index 0 is the 9-hour option, index 2 the
        // 6-hour one.
        SetAlarm.PopulateSleepTimings(sleepTimes);

        // Debug purpose
        Log.d(TAG, "first SleepTime: " + sleepTimes.get(0) + "second SleepTIme: " + sleepTimes.get(1) + "thirdSleepTime: " + sleepTimes.get(2));

    }

    /**
     * Takes a 0-23 hour, e.g. (21, 5) gives "09:05 PM"; the AM/PM markers follow the default
     * locale.
     */
    public static String change24HrTo12HrClock(int Hr, int min) {
        DateFormat sdf12 = new SimpleDateFormat("hh:mm aa");
        Date date = new Date(2012, 1, 1, Hr, min);
        String timeInHHMMAA = sdf12.format(date);
        return timeInHHMMAA;
    }

    /**
     * Parses "hh:mm aa" and re-formats as "HH:mm", e.g. "09:05 PM" gives "21:05"; a parse failure
     * is only logged.
     */
    public static String change12HrTo24HrClock(String timeIn12HrFormat) {
        Date date = null;
        DateFormat sdf24 = new SimpleDateFormat("HH:mm");
        DateFormat sdf12 = new SimpleDateFormat("hh:mm aa");
        try {
            date = sdf12.parse(timeIn12HrFormat);
        } catch (ParseException e) {
            Log.d(TAG, "Format of time passed in function change12HrTo24HrClock() not right");
        }
        String timein24HrFormat = sdf24.format(date);
        return timein24HrFormat;
    }

    /**
     * alarmValStr is "hour_minute" in 24-hour form, e.g. "6_30". Returns true once the alarm is
     * scheduled and its status saved; returns false when the string does not split into exactly
     * two parts or a part is not an integer.
     */
    public static boolean SetWeekdayAlarm(Context ctx, String alarmValStr, boolean isFirstTimeSetAlarm) {
        Calendar cal = Calendar.getInstance();
        // The day of week is read once here, and every later branch compares against this value.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        try {
            String[] splitArr = alarmValStr.split("_");
            if (splitArr.length == 2) {
                int hour = Integer.parseInt(splitArr[0]);
                int minute = Integer.parseInt(splitArr[1]);

                boolean isAlarmForToday = false;
                boolean isWindDownAlarmSetForToday = false;

                SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                boolean startWindDownNotification = app_preferences.getBoolean("wind_down", true);

                // Only a first-time set tries today: the wake alarm only on Monday to Friday, and
                // tonight's wind-down only on Sunday to Thursday nights, the ones before a
                // weekday.
                if (isFirstTimeSetAlarm) {
                    if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
                        isAlarmForToday = setAlarmForToday(ctx, hour, minute);
                    }

                    if (startWindDownNotification && day != Calendar.SATURDAY && day != Calendar.FRIDAY) {
                        // set the wind down alarm for tonight
                        isWindDownAlarmSetForToday = setWindDownAlarmForToday(ctx);
                    }
                }

                // Used when today was not scheduled (not first time, a weekend day, or the time
                // already passed). Friday adds 3 and Saturday adds 2 to reach Monday; other days,
                // Sunday included, add 1. Example: Friday as day 100 gives Monday, day 103.
                if (!isAlarmForToday) {
                    // The current time is saved and restored around the date change, so the
                    // wind-down step below still reads today's date rather than the alarm's.
                    long currentTimeInMilliSec = cal.getTimeInMillis();

                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);

                    int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                    if (day == Calendar.SATURDAY) {
                        cal.set(Calendar.DAY_OF_YEAR, day_of_year + 2); // set for Monday
                    } else if (day == Calendar.FRIDAY) {
                        cal.set(Calendar.DAY_OF_YEAR, day_of_year + 3); // set for Monday
                    } else {
                        cal.set(Calendar.DAY_OF_YEAR, day_of_year + 1); // set for the next day
                    }

                    long timeInMilliSec = cal.getTimeInMillis();

                    cal.setTimeInMillis(currentTimeInMilliSec);

                    setAlarm(ctx, timeInMilliSec, true);
                }

                // Wind-down goes on the night before the next weekday alarm: from Friday +2 and
                // from Saturday +1 land on Sunday; other days keep today. The wake time goes along
                // so the callee can push a reminder that falls after midnight to the next day.
                if (startWindDownNotification && !isWindDownAlarmSetForToday) {
                    int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                    int day_of_Week;
                    if (day == Calendar.FRIDAY) {
                        day_of_year += 2; // Sunday, before the Monday alarm
                        day_of_Week = Calendar.SUNDAY;
                    } else if (day == Calendar.SATURDAY) {
                        day_of_year++; // Sunday, before the Monday alarm
                        day_of_Week = Calendar.SUNDAY;
                    } else {
                        day_of_Week = cal.get(Calendar.DAY_OF_WEEK);
                    }

                    SharedPreferences sharePref = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    // The sleep time comes from "myPrefs"; a missing value fails to parse in
                    // setWindDownAlarm, and then no wind-down is set.
                    String sleepTimeStr = sharePref.getString("sleeptime_weekday_alarm", "");
                    setWindDownAlarm(ctx, sleepTimeStr, day_of_year, day_of_Week, hour, minute);
                }

                // save the status of weekday alarm
                SharedPreferences storePrefs = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor storesPrefsEditor = storePrefs.edit();
                // The in-memory flag and the saved "alarm1_status" both mark the weekday alarm as
                // set; StartWindDownTimer reads the saved value. commit writes synchronously.
                Globals.isAlarm1Set = true;
                storesPrefsEditor.putString("alarm1_status", "active");
                storesPrefsEditor.commit();

                return true;
            }
        } catch (NumberFormatException ne) {

        }
        return false;
    }

    /**
     * Mirrors SetWeekdayAlarm for the weekend: the alarm is tried today only on Saturday or
     * Sunday, and tonight's wind-down only on Friday or Saturday night; same input format and
     * return rules.
     */
    public static boolean SetWeekendAlarm(Context ctx, String alarmValStr, boolean isFirstTimeSetAlarm) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);

        try {
            String[] splitArr = alarmValStr.split("_");
            if (splitArr.length == 2) {
                int hour = Integer.parseInt(splitArr[0]);
                int minute = Integer.parseInt(splitArr[1]);

                boolean isAlarmForToday = false;
                boolean isWindDownAlarmSetForToday = false;

                SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                boolean startWindDownNotification = app_preferences.getBoolean("wind_down", true);

                if (isFirstTimeSetAlarm) {
                    if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                        isAlarmForToday = setAlarmForToday(ctx, hour, minute);
                    }

                    if (startWindDownNotification && (day == Calendar.SATURDAY || day == Calendar.FRIDAY)) {
                        // set the wind down alarm for tonight
                        isWindDownAlarmSetForToday = setWindDownAlarmForToday(ctx);
                    }
                }

                if (!isAlarmForToday) {
                    long currentTimeInMilliSec = cal.getTimeInMillis();

                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);

                    // Saturday moves to Sunday (+1); any other day moves to the coming Saturday
                    // via day_of_year + 7 - day_of_week, as SATURDAY is 7. Example: Sunday (1) as
                    // day 50 gives day 56, a Saturday; Monday (2) adds 5.
                    int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                    if (day == Calendar.SATURDAY) {
                        cal.set(Calendar.DAY_OF_YEAR, day_of_year + 1); // if day is Saturday, set for Sunday
                    } else {
                        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
                        cal.set(Calendar.DAY_OF_YEAR, (day_of_year + 6 - day_of_week + 1)); // set for Saturday
                    }

                    long timeInMilliSec = cal.getTimeInMillis();

                    cal.setTimeInMillis(currentTimeInMilliSec);

                    setAlarm(ctx, timeInMilliSec, false);
                }

                // On days other than Friday and Saturday, day_of_year + 6 - day_of_week reaches
                // Friday, e.g. Tuesday (3) as day 80 gives day 83. Friday and Saturday keep
                // tonight.
                if (startWindDownNotification && !isWindDownAlarmSetForToday) {
                    int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                    int day_of_Week = cal.get(Calendar.DAY_OF_WEEK);
                    if (day != Calendar.FRIDAY && day != Calendar.SATURDAY) {
                        day_of_year = day_of_year + 6 - day_of_Week; // Friday, before the Saturday alarm
                        day_of_Week = Calendar.FRIDAY;
                    }

                    SharedPreferences sharePref = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    String sleepTimeStr = sharePref.getString("sleeptime_weekend_alarm", "");
                    setWindDownAlarm(ctx, sleepTimeStr, day_of_year, day_of_Week, hour, minute);
                }

                // save the status of weekend alarm
                SharedPreferences storePrefs = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor storesPrefsEditor = storePrefs.edit();
                // Same status record as the weekday path, under "alarm2_status".
                Globals.isAlarm2Set = true;
                storesPrefsEditor.putString("alarm2_status", "active");
                storesPrefsEditor.commit();

                return true;
            }
        } catch (NumberFormatException ne) {

        }
        return false;
    }

    /**
     * Schedules the alarm for later today only when calculateTimeDiff gives a positive offset;
     * that offset is added to the current time with seconds zeroed. Example: at 06:10:42 with a
     * 6:30 alarm, the offset of 20 min gives 06:30:00. The slot follows today: weekend on Saturday
     * or Sunday, weekday otherwise. Returns false when the time is not later today.
     */
    private static boolean setAlarmForToday(Context ctx, int hour, int minute) {
        long diff = calculateTimeDiff(hour, minute);
        if (diff > 0) {
            Calendar cal = Calendar.getInstance();
            long currentTimeInMills = cal.getTimeInMillis();
            cal.set(Calendar.SECOND, 0);
            diff = diff + cal.getTimeInMillis();
            cal.setTimeInMillis(currentTimeInMills);

            int day = cal.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                return setAlarm(ctx, diff, false);
            } else {
                return setAlarm(ctx, diff, true);
            }
        }
        return false;
    }

    /**
     * Milliseconds from now until hour:minute later today, or 0 when that time is now or earlier.
     * Example: now 06:50, target 07:10: one hour is 3,600,000, minus 40 minutes (2,400,000) leaves
     * 1,200,000, i.e. 20 minutes. Even 23 hours fits in an int before widening.
     */
    private static long calculateTimeDiff(int hour, int minute) {
        Calendar cal = Calendar.getInstance();

        int currentHr = cal.get(Calendar.HOUR_OF_DAY);
        int currentMin = cal.get(Calendar.MINUTE);

        long diff = 0;

        if (hour > currentHr) {
            diff = (hour - currentHr) * 60 * 60 * 1000;
            if (minute > currentMin) {
                diff = diff + ((minute - currentMin) * 60 * 1000);
            } else if (minute < currentMin) {
                diff = diff - ((currentMin - minute) * 60 * 1000);
            }
        } else if (hour == currentHr && minute > currentMin) {
            diff = diff + ((minute - currentMin) * 60 * 1000);
        }

        return diff;
    }

    /**
     * Signed offset from now to an absolute time; negative when that time has passed.
     */
    private static long calculateTimeDiff(long alarmTimeInMills) {
        Calendar cal = Calendar.getInstance();
        long currentTimeInMills = cal.getTimeInMillis();

        return (alarmTimeInMills - currentTimeInMills);
    }

    @SuppressWarnings("deprecation")
    private static boolean setAlarm(Context ctx, long timeInMills, boolean setForWeekday) {
        if (setForWeekday) {
            if (Globals.weekdayAlarmMgr == null) {
                Globals.weekdayAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            } else {
                // On the first call in a process the manager is still null and this branch is
                // skipped, so only an intent stored by this class is cancelled.
                if (Globals.weekdayPendingIntent != null) {
                    Globals.weekdayAlarmMgr.cancel(Globals.weekdayPendingIntent);
                    Globals.weekdayPendingIntent = null;
                }
                Globals.weekdayAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            }

            // After a cancel the field is null, so a fresh intent is built; FLAG_ONE_SHOT lets
            // each intent be sent only once.
            if (Globals.weekdayPendingIntent == null) {
                Intent intent = new Intent(ctx, AlarmReceiver.class);
                intent.putExtra("alarmId", Globals.WeekdayAlarmRequestID);
                Globals.weekdayPendingIntent = PendingIntent.getBroadcast(ctx, Globals.WeekdayAlarmRequestID, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            Globals.weekdayAlarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMills, Globals.weekdayPendingIntent);
        } else {
            if (Globals.weekendAlarmMgr == null) {
                Globals.weekendAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            } else {
                if (Globals.weekendPendingIntent != null) {
                    Globals.weekendAlarmMgr.cancel(Globals.weekendPendingIntent);
                    Globals.weekendPendingIntent = null;
                }
                Globals.weekendAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            }

            if (Globals.weekendPendingIntent == null) {
                Intent intent = new Intent(ctx, AlarmReceiver.class);
                intent.putExtra("alarmId", Globals.WeekendAlarmRequestID);
                Globals.weekendPendingIntent = PendingIntent.getBroadcast(ctx, Globals.WeekendAlarmRequestID, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            Globals.weekendAlarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMills, Globals.weekendPendingIntent);
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private static boolean setWindDownAlarmForToday(Context ctx) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        String sleepTimeStr;
        boolean isWeekday = true;
        SharedPreferences sharePref = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        if (day == Calendar.SATURDAY || day == Calendar.FRIDAY) {
            sleepTimeStr = sharePref.getString("sleeptime_weekend_alarm", "");
            isWeekday = false;
        } else {
            sleepTimeStr = sharePref.getString("sleeptime_weekday_alarm", "");
        }

        try {
            if (!sleepTimeStr.equals("")) {
                DateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                dateFormat.parse(sleepTimeStr);
                // After parse, the formatter's calendar holds the parsed hour and minute on a
                // default date, which is then moved to today's year and day.
                Calendar tmpCal = dateFormat.getCalendar();
                int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                int year = cal.get(Calendar.YEAR);
                tmpCal.set(Calendar.DAY_OF_YEAR, day_of_year);
                tmpCal.set(Calendar.YEAR, year);
                tmpCal.set(Calendar.SECOND, 0);
                // The 30-minute step can cross midnight backwards: "12:15 AM" gives 23:45 of the
                // day before.
                tmpCal.setTimeInMillis(tmpCal.getTimeInMillis() - (30 * 60 * 1000)); // subtract 30 mins

                int setHour = tmpCal.get(Calendar.HOUR_OF_DAY);
                int setMin = tmpCal.get(Calendar.MINUTE);

                int currentHour = cal.get(Calendar.HOUR_OF_DAY);
                int currentMin = cal.get(Calendar.MINUTE);

                // Once the current minute is past the reminder minute, it moves to tomorrow.
                // Example: sleep "10:30 PM", reminder 22:00; at 21:00 it stays today, at 22:15 it
                // moves to tomorrow.
                if ((currentHour > setHour) || (currentHour == setHour && currentMin > setMin)) {
                    day_of_year++;
                    tmpCal.set(Calendar.DAY_OF_YEAR, day_of_year);
                }

                long diff = calculateTimeDiff(tmpCal.getTimeInMillis());
                if (diff > 0) {
                    // Adding the offset back to the current time recovers the reminder time.
                    diff = diff + cal.getTimeInMillis();
                    setWindDownAlarm(ctx, diff, isWeekday);
                    return true;
                }
            } else {
                Log.d(TAG, "Wind down alarm has not set");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Schedules wind-down 30 minutes before timeStr, a "hh:mm aa" sleep time, on the given day of
     * year. The year and the day within it are read after applying that day to today's calendar,
     * so a day past the year's end takes its place early in the next year.
     */
    @SuppressWarnings("deprecation")
    private static void setWindDownAlarm(Context ctx, String timeStr, int day_of_year, int day_of_week, int wakeUpHr, int wakeUpMin) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            dateFormat.parse(timeStr);
            Calendar cal = Calendar.getInstance();
            // The target day is applied to today's calendar only to normalize it, then the
            // calendar is restored. Example: in a 365-day year, day 365 + 2 gives 367, which reads
            // back as day 2 of the next year.
            int current_day_of_year = cal.get(Calendar.DAY_OF_YEAR);
            long tmpCurrentTimeInMills = cal.getTimeInMillis();
            cal.set(Calendar.DAY_OF_YEAR, day_of_year);
            int year = cal.get(Calendar.YEAR);
            day_of_year = cal.get(Calendar.DAY_OF_YEAR);
            cal.setTimeInMillis(tmpCurrentTimeInMills);
            Calendar tmpCal = dateFormat.getCalendar();
            tmpCal.set(Calendar.YEAR, year);
            tmpCal.set(Calendar.DAY_OF_YEAR, day_of_year);
            tmpCal.set(Calendar.SECOND, 0);

            long tmpTime = tmpCal.getTimeInMillis();
            Log.d(TAG, "Sleep Time: " + tmpTime);
            tmpCal.setTimeInMillis(tmpTime - (30 * 60 * 1000)); // subtract 30
                                                                // mins

            int setHour = tmpCal.get(Calendar.HOUR_OF_DAY);
            int setMin = tmpCal.get(Calendar.MINUTE);

            // A reminder time earlier in the day than the wake time falls after midnight, so it
            // belongs to the next calendar day. Example: sleep "12:30 AM" gives a 00:00 reminder;
            // with a 07:00 wake time, the day is incremented.
            if ((wakeUpHr > setHour) || (wakeUpHr == setHour && wakeUpMin > setMin)) {
                day_of_year++;
                tmpCal.set(Calendar.DAY_OF_YEAR, day_of_year);
            }

            long timeInMills = tmpCal.getTimeInMillis();

            // Schedules when the reminder is on a different day than today, or is still ahead
            // today; the slot follows day_of_week, with Friday and Saturday going to the weekend
            // slot.
            if (current_day_of_year != day_of_year || calculateTimeDiff(timeInMills) > 0) {
                if (day_of_week == Calendar.SATURDAY || day_of_week == Calendar.FRIDAY) {
                    setWindDownAlarm(ctx, timeInMills, false);
                } else {
                    setWindDownAlarm(ctx, timeInMills, true);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cancel-then-replace pattern as setAlarm, for the two wind-down slots and their request
     * IDs.
     */
    private static void setWindDownAlarm(Context ctx, long timeInMills, boolean setForWeekday) {
        if (setForWeekday) {
            if (Globals.weekdaySleepAlarmMgr == null) {
                Globals.weekdaySleepAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            } else {
                if (Globals.weekdaySleepPendingIntent != null) {
                    Globals.weekdaySleepAlarmMgr.cancel(Globals.weekdaySleepPendingIntent);
                    Globals.weekdaySleepPendingIntent = null;
                }
                Globals.weekdaySleepAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            }
            if (Globals.weekdaySleepPendingIntent == null) {
                Intent intent = new Intent(ctx, AlarmReceiver.class);
                intent.putExtra("alarmId", Globals.WeekdaySleepAlarmRequestID);
                Globals.weekdaySleepPendingIntent = PendingIntent.getBroadcast(ctx, Globals.WeekdaySleepAlarmRequestID, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            Globals.weekdaySleepAlarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMills, Globals.weekdaySleepPendingIntent);
        } else {
            if (Globals.weekendSleepAlarmMgr == null) {
                Globals.weekendSleepAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            } else {
                if (Globals.weekendSleepPendingIntent != null) {
                    Globals.weekendSleepAlarmMgr.cancel(Globals.weekendSleepPendingIntent);
                    Globals.weekendSleepPendingIntent = null;
                }
                Globals.weekendSleepAlarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            }

            if (Globals.weekendSleepPendingIntent == null) {
                Intent intent = new Intent(ctx, AlarmReceiver.class);
                intent.putExtra("alarmId", Globals.WeekendSleepAlarmRequestID);
                Globals.weekendSleepPendingIntent = PendingIntent.getBroadcast(ctx, Globals.WeekendSleepAlarmRequestID, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            Globals.weekendSleepAlarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMills, Globals.weekendSleepPendingIntent);
        }
    }

    public static void animateTimePicker(TimeDrumPicker timePicker) {
        // Store original time
        int originalTime_Hr = timePicker.getHour();
        int originalTime_Min = timePicker.getMinute();

        // Set a time later on
        timePicker.setHour(timePicker.getHour() + 5);
        // Both changes come straight after each other, so the picker ends on the hour and minute
        // it had at the start.
        timePicker.setMinute(timePicker.getMinute() + 20);

        // Change back to original time with scroll animation
        timePicker.setHour(originalTime_Hr);
        timePicker.setMinute(originalTime_Min);

    }

    /**
     * Colors every match of {@code word} in {@code text} with {@code color}.
     */
    public static SpannableStringBuilder changeColorOfWordInString(String text, String word, int color) {
        // word is compiled as a regular expression, so its metacharacters act as pattern syntax.
        // Example: "sleep" in "sleep well, sleep" yields two colored ranges.
        Pattern p = Pattern.compile(word);
        Matcher m = p.matcher(text);

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        while (m.find()) {
            // A span marks one range only, so each match gets its own.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a match is not
            // colored.
            spannable.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Log.d(TAG, "spannable" + spannable + "spannableTOSTRING" + spannable.toString());
        return spannable;
    }

    @SuppressWarnings("deprecation")
    public static void showNotification(Context ctx, String title, String contentText) {
        // Open the dashboard
        Intent intent = new Intent(ctx, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Prepare the Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx).setContentTitle(title).setContentText(contentText)
                .setSmallIcon(R.drawable.notification_icon).setWhen(0).setContentIntent(pIntent);
        // Notify the message
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = builder.getNotification();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        n.flags |= Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(0, n);
    }

    /**
     * Cancels both wind-down reminders and clears their managers and intents, so the next
     * setWindDownAlarm takes the first-time path; the wake-up alarm slots are untouched.
     */
    public static void StopWindDownTimer() {
        if (Globals.weekdaySleepPendingIntent != null) {
            Globals.weekdaySleepAlarmMgr.cancel(Globals.weekdaySleepPendingIntent);
        }
        Globals.weekdaySleepAlarmMgr = null;
        Globals.weekdaySleepPendingIntent = null;

        if (Globals.weekendSleepPendingIntent != null) {
            Globals.weekendSleepAlarmMgr.cancel(Globals.weekendSleepPendingIntent);
        }
        Globals.weekendSleepAlarmMgr = null;
        Globals.weekendSleepPendingIntent = null;
    }

    /**
     * Re-arms wind-down reminders for alarms saved as "active". On Friday or Saturday, tonight
     * belongs to the weekend alarm, and the weekday alarm gets a Sunday-night reminder using the
     * same offsets as SetWeekdayAlarm. On other days, tonight belongs to the weekday alarm, and
     * the weekend alarm gets a Friday reminder. Wake times come from "weekday_alarm" and
     * "weekend_alarm".
     */
    public static void StartWindDownTimer(Context ctx) {
        boolean alarm1Status = false;
        boolean alarm2Status = false;
        SharedPreferences storePrefs = ctx.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        // get the status of weekday alarm
        if (storePrefs.getString("alarm1_status", "").equals("active")) {
            alarm1Status = true;
        }
        // get the status of weekend alarm
        if (storePrefs.getString("alarm2_status", "").equals("active")) {
            alarm2Status = true;
        }

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.SATURDAY || day == Calendar.FRIDAY) {
            if (alarm2Status) {
                setWindDownAlarmForToday(ctx);
            }
            if (alarm1Status) {
                int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                int day_of_Week;
                if (day == Calendar.FRIDAY) {
                    day_of_year += 2; // Sunday, before the Monday alarm
                    day_of_Week = Calendar.SUNDAY;
                } else if (day == Calendar.SATURDAY) {
                    day_of_year++; // Sunday, before the Monday alarm
                    day_of_Week = Calendar.SUNDAY;
                } else {
                    day_of_Week = cal.get(Calendar.DAY_OF_WEEK);
                }

                String sleepTimeStr = storePrefs.getString("sleeptime_weekday_alarm", "");

                String weekdayAlarmStr = storePrefs.getString("weekday_alarm", "");
                // An empty stored wake time, or one that does not split into two parts, skips this
                // reminder.
                if (!weekdayAlarmStr.equals("")) {
                    String[] splitArr = weekdayAlarmStr.split("_");
                    if (splitArr.length == 2) {
                        int hour = Integer.parseInt(splitArr[0]);
                        int minute = Integer.parseInt(splitArr[1]);
                        setWindDownAlarm(ctx, sleepTimeStr, day_of_year, day_of_Week, hour, minute);
                    }
                }
            }
        } else {
            if (alarm1Status) {
                setWindDownAlarmForToday(ctx);
            }
            if (alarm2Status) {
                int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
                int day_of_Week = cal.get(Calendar.DAY_OF_WEEK);

                if (day != Calendar.FRIDAY && day != Calendar.SATURDAY) {
                    // Same Friday offset as in SetWeekendAlarm, e.g. Monday (2) as day 40 gives
                    // day 44.
                    day_of_year = day_of_year + 6 - day_of_Week; // Friday, before the Saturday alarm
                    day_of_Week = Calendar.FRIDAY;
                }

                String sleepTimeStr = storePrefs.getString("sleeptime_weekend_alarm", "");

                String weekendAlarmStr = storePrefs.getString("weekend_alarm", "");
                if (!weekendAlarmStr.equals("")) {
                    String[] splitArr = weekendAlarmStr.split("_");
                    if (splitArr.length == 2) {
                        int hour = Integer.parseInt(splitArr[0]);
                        int minute = Integer.parseInt(splitArr[1]);
                        setWindDownAlarm(ctx, sleepTimeStr, day_of_year, day_of_Week, hour, minute);
                    }
                }
            }
        }
    }

    /**
     * Stores the flag under permissionKey in the PREF_SLEEPHELP file; commit writes synchronously.
     */
    public static void setUserDenied(Context context, boolean trueFalse,String permissionKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SLEEPHELP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(permissionKey, trueFalse);
        editor.commit();
    }
    
    public static boolean hasUserDenied(Context context,String permissionKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SLEEPHELP, Activity.MODE_PRIVATE);
        // Defaults to false for a key that was never stored.
        return sharedPreferences.getBoolean(permissionKey, false);
    }
    
    /**
     * Shows a dialog that back or outside taps cannot dismiss. Its positive button opens this
     * app's system details page and finishes the caller, so context must be an Activity or the
     * cast throws ClassCastException. The cancel button appears only when a listener is given;
     * without one, the settings button is the only way out.
     */
    public static void showNeverAskDialog(final Context context, CharSequence requestText,DialogInterface.OnClickListener onCancelListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,android.R.style.Theme_DeviceDefault_Light_Dialog));
		builder.setMessage(requestText);
		builder.setPositiveButton(context.getString(R.string.go_to_settings),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		    intent.setData(Uri.parse("package:"+context.getPackageName()));
		    context.startActivity(intent);
		    ((Activity)context).finish();
			}
		});
		if(onCancelListener != null)
		builder.setNegativeButton(R.string.cancel, onCancelListener);
		builder.setTitle(context.getString(R.string.permission_title));
		
		builder.setCancelable(false);
		
		Dialog dialog = builder.create();
		dialog.show();
    }
    
    /**
     * Non-dismissable dialog with one OK button that runs listener; listener may be null, and the
     * button then only closes the dialog.
     */
    public static void showDenyDialog(Context context, String requestText,DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,android.R.style.Theme_DeviceDefault_Light_Dialog));
		builder.setMessage(requestText);
		builder.setPositiveButton(context.getString(android.R.string.ok), listener);
		builder.setCancelable(false);
		builder.setTitle(context.getString(R.string.permission_title));
		Dialog dialog = builder.create();
		dialog.show();
    }
}
