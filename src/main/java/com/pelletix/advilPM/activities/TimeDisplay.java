/*
 * Full-screen clock with a label built from Globals: a message, plus the alarm time unless the
 * message contains "not", with one key word coloured. A self-reposting runnable refreshes the time
 * every 30 seconds from onCreate until onDestroy. Horizontal flings set a brightness in Globals,
 * which is applied to the window at once and again on every resume. A screen-dim wake lock is
 * taken on resume when Globals asks for the screen to stay on and released on pause, and text
 * sizes follow the orientation.
 */
package com.pelletix.advilPM.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeDisplay extends Activity implements OnGestureListener {
    private Handler mHandler = new Handler();
    private GestureDetector gDetector;
    private boolean allowSwipe = true;
    private static final String TAG = TimeDisplay.class.getName();
    private PowerManager.WakeLock mWakeLock;
    private TextView clockTextView, alarmInfo, txv_time_display_disclaimer;
    private SpannableStringBuilder coloredText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.time_display);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on but allowed to dim while held; only onResume acquires it and only
        // onPause and onResume release it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Tag");

        clockTextView = (TextView) findViewById(R.id.clockText);
        alarmInfo = (TextView) findViewById(R.id.alarmInfo);
        txv_time_display_disclaimer = (TextView) findViewById(R.id.txv_time_display_disclaimer);
        alarmInfo.setTypeface(Globals.frankGothBook);
        txv_time_display_disclaimer.setTypeface(Globals.frankGothBook);
        // With no label the screen closes at once, and the clock runnable is never started.
        if(Globals.textToShowOnClockScreen==null){
            finish();
        }else{
        // Example: a label "X weekday" with time "07:00 AM" becomes "X weekday 07:00 AM". A label
        // containing "not" is shown without the time.
        if (!Globals.textToShowOnClockScreen.contains("not")) {
            String textToShow = Globals.textToShowOnClockScreen
                    + " "
                    + Globals.timeToShowOnClockScreen;
            coloredText = colorText(textToShow);
        } else {
            String textToShow = Globals.textToShowOnClockScreen;
            coloredText = colorText(textToShow);
        }
        alarmInfo.setText(coloredText);

        gDetector = new GestureDetector(this);
        changeTime();

        // Landscape sizes are set here at start; onConfigurationChanged applies the same values on
        // later rotations.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            alarmInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            clockTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 85f);
        }
        }
    }

    /**
     * Colours one key word, chosen in the order not, weekday, weekend, so a text holding both
     * "not" and "weekday" gets "not" coloured. Returns null when none of the three appears.
     */
    public SpannableStringBuilder colorText(String toColor) {
        SpannableStringBuilder coloredText = null;

        if (toColor.contains("not")) {
            coloredText = Util.changeColorOfWordInString(toColor, "not",
                    getResources().getColor(R.color.clockLabelBlue));
        } else if (toColor.contains("weekday")) {
            coloredText = Util.changeColorOfWordInString(toColor, "weekday",
                    getResources().getColor(R.color.clockLabelBlue));
        } else if (toColor.contains("weekend")) {
            coloredText = Util.changeColorOfWordInString(toColor, "weekend",
                    getResources().getColor(R.color.clockLabelBlue));
        }

        return coloredText;
    }

    /**
     * Set a handler to run a runnable every 30 seconds.
     */
    protected void changeTime() {

        // The first run updates the clock immediately. The runnable then reposts itself every 30
        // seconds until onDestroy, so the shown minute can lag by up to 30 s.
        runnable.run();

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are in dip: 18 and 70 in portrait, 25 and 85 in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            allowSwipe = false;
            Log.d(TAG, "allow swipe=false" + allowSwipe);
            alarmInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            clockTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70f);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            allowSwipe = true;
            Log.d(TAG, "allowswipe=true" + allowSwipe);
            alarmInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            clockTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 85f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        // A right-to-left fling (start X greater than end X) dims to 0.2; any other fling,
        // including a vertical one, brightens to 0.7. The value is kept in Globals, and onResume
        // applies it again.
        if (e1.getRawX() > e2.getRawX()) {
            Globals.BRIGHTNESS = 0.2f;
            setBrightness();
        } else {
            Globals.BRIGHTNESS = 0.7f;
            setBrightness();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Calendar c = Calendar.getInstance();
            // 12-hour format with an AM/PM marker, so 14:05 shows as "02:05 PM" in an English
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa",
                    Locale.getDefault());
            String formattedTime = df.format(c.getTime());
            clockTextView.setTypeface(Globals.frankGothBook);
            clockTextView.setText(formattedTime);
            // Reschedules on the handler created with the activity, so every update runs on the UI
            // thread.
            mHandler.postDelayed(this, 30000);

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setBrightness() {
        // WindowManager.LayoutParams, this object contains values that can be
        // thought of as overarching settings that affects the behavior of the
        // entire window.
        WindowManager.LayoutParams layout = getWindow().getAttributes();

        // Sets the screen brightness. screenBrightness - a value between 0
        // (black screen) and 1(maximum brightness). This value is clamped to
        // the range 0 to 1
        layout.screenBrightness = Globals.BRIGHTNESS;

        // Call to the window manager to change settings.
        getWindow().setAttributes(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBrightness();

        // When TurnOffPhoneLock is true, the screen stays on while this screen is visible. The
        // isHeld checks avoid acquiring twice or releasing a lock that is not held.
        if (Globals.TurnOffPhoneLock && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        else if (!Globals.TurnOffPhoneLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            allowSwipe = false;
        }

        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            allowSwipe = true;
        }
    }

    @Override
    protected void onPause() {
        // Releasing here means the screen-on lock never outlives the visible screen; onResume
        // takes it again if it is still wanted.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The clock runnable reposts itself, so it is removed with the screen.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
