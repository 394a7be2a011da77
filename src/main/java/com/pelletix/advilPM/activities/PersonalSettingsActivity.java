/*
 * Settings screen where the user picks a gender and a noise sensitivity, both saved to the default
 * shared preferences under "gender" and "noise_progress". init() reads the stored values back into
 * the buttons and seek bar, and the click handlers and seek bar listener write each change at once
 * through one shared editor. Horizontal swipes seen in onTouchEvent move a ViewFlipper between its
 * first two children and keep a RadioGroup indicator in step. Leaving with the home button sets
 * Globals.wasHomeButtonPressed and stops tracking, and onResume restarts tracking and clears the
 * flag.
 */
package com.pelletix.advilPM.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.sleephelp.R;

import java.util.List;

public class PersonalSettingsActivity extends SherlockActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = PersonalSettingsActivity.class.getName();
    private SharedPreferences app_preferences;
    /**
     * One editor, made in init(), is reused for every write, and each write is followed by
     * commit(), which saves synchronously.
     */
    private SharedPreferences.Editor prefEditor;
    private SeekBar sbNoiseLevel = null;
    private Button btnMale, btnFemale;
    private ViewFlipper vf;
    private RadioGroup rg;
    private TextView tvGenderLabel, tvNoiseSensitivityLabel, tvNoiseLabel, tvQuietLabel;
    /**
     * X coordinate saved on ACTION_DOWN and compared with the ACTION_UP position to tell the swipe
     * direction.
     */
    private float lastX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_settings_tab);
        // Views and preferences are set up before the open-screen event is pushed.
        init();
        GTMUtils.pushOpenScreenEvent(this,"PersonalSettingsActivity");
    }

    private void init() {
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nav_actionbar));
        getSupportActionBar().setIcon(R.drawable.logo_sleephelp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvGenderLabel = (TextView) findViewById(R.id.personalSettingsTitle);
        tvNoiseSensitivityLabel = (TextView) findViewById(R.id.volumeSettingsTitle);
        tvNoiseLabel=(TextView)findViewById(R.id.noisy);
        tvQuietLabel=(TextView)findViewById(R.id.quiet);

        tvGenderLabel.setTypeface(Globals.frankGothBook);
        tvNoiseSensitivityLabel.setTypeface(Globals.frankGothBook);
        tvNoiseLabel.setTypeface(Globals.frankGothMed);
        tvQuietLabel.setTypeface(Globals.frankGothMed);

        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = app_preferences.edit();
        vf = (ViewFlipper) findViewById(R.id.view_flipper);
        rg = (RadioGroup) findViewById(R.id.rg);
        btnMale = (Button) findViewById(R.id.male);
        btnFemale = (Button) findViewById(R.id.female);
        // retrieve the stored preference, if there is one then select the button as per it
        String gender = app_preferences.getString("gender", "gender");
        if (gender.equals("male")) {
            // performClick runs the button's click handling as if it were tapped, so the stored
            // choice shows as selected.
            btnMale.performClick();
        } else if (gender.equals("female")) {
            btnFemale.performClick();
        }
        sbNoiseLevel = (SeekBar) findViewById(R.id.seekBar);
        // Defaults to 0 on first launch, when nothing has been saved.
        Integer tempInt = app_preferences.getInt("noise_progress", 0);
        sbNoiseLevel.setProgress(tempInt);
        // The listener is attached after setProgress, so restoring the saved value does not write
        // it back.
        sbNoiseLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress step, whether or not fromUser is true, committing each
                // intermediate value.
                prefEditor.putInt("noise_progress", progress);
                prefEditor.commit();
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public boolean onTouchEvent(MotionEvent touchevent) {
        // The next or previous page is selected with id plus or minus one, which relies on the
        // radio button ids being consecutive in page order.
        int id = rg.getCheckedRadioButtonId();
        switch (touchevent.getAction()) {
            // when user first touches the screen we get the x coordinate
            case MotionEvent.ACTION_DOWN: {
                lastX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // If currentX equals lastX, as in a plain tap, neither branch runs and the page
                // stays the same.
                float currentX = touchevent.getX();
                int childNumber = vf.getDisplayedChild();
                // if left to right sweep event on screen
                if (lastX < currentX) {
                    // If first screen
                    if (childNumber == 0)
                        break;
                    // Reached only when the flipper is past its first child, for example going
                    // from child 1 back to child 0.
                    vf.setInAnimation(this, R.anim.in_from_left);
                    // the current view will go right
                    vf.setOutAnimation(this, R.anim.out_to_right);
                    vf.showPrevious();
                    rg.check(id - 1);
                }
                // if right to left sweep event on screen
                if (lastX > currentX) {
                    // If last screen
                    if (childNumber == 1)
                        break;
                    // Reached only from child 0, so swipes move between children 0 and 1 only.
                    vf.setInAnimation(this, R.anim.in_from_right);
                    // this is the view animation for CURRENT view. it will go
                    // out to LEFT.
                    vf.setOutAnimation(this, R.anim.out_to_left);
                    vf.showNext();
                    rg.check(id + 1);
                }
                break;
            }
        }
        // Always returns false, so the event is reported as not consumed.
        return false;
    }

    public void clickMale(View view) {
        // Swaps both backgrounds so exactly one button looks active, then saves the choice.
        btnMale.setBackgroundResource(R.drawable.button_male_active_2x);
        btnFemale.setBackgroundResource(R.drawable.button_female_inactive_2x);
        prefEditor.putString("gender", "male");
        prefEditor.commit();
    }

    public void clickFemale(View view) {
        btnMale.setBackgroundResource(R.drawable.button_male_inactive_2x);
        btnFemale.setBackgroundResource(R.drawable.button_female_active_2x);
        prefEditor.putString("gender", "female");
        prefEditor.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen; the item is still passed to the superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint runs when the user leaves the activity on their own, and the task check
        // below decides whether that was a home press.
        exitAppAnimate();
    }

    private void exitAppAnimate() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < taskList.size(); i++) {
            // Only the entry at index 1 can match: if its base activity's short name contains this
            // package name, the leave counts as a home press and the loop stops.
            if (i == 1 && taskList.get(i).baseActivity.toShortString().indexOf(getPackageName()) > -1) {
                //1 indicates we got home button press
                Globals.wasHomeButtonPressed = 1;
                Log.d(TAG, "Home Button was pressed");
                TrackingHelper.stopActivity();
                TrackingHelper.resetTimers();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the open-screen event pushed in onCreate with the same screen name.
        GTMUtils.pushCloseScreenEvent(this,"PersonalSettingsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADMS_Measurement sMeasurement = ADMS_Measurement.sharedInstance();
        // App measurement is configured only when no tracking server has been set yet.
        if (sMeasurement.getTrackingServer()==null) TrackingHelper.configureAppMeasurement(this);
        // Pairs with exitAppAnimate: tracking restarts once after a home press, and resetting the
        // flag keeps later resumes from restarting it again.
        if (Globals.wasHomeButtonPressed == 1) {
            TrackingHelper.startActivity(this);
            Globals.wasHomeButtonPressed = 0;
        }
    }
}
