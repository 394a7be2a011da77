package com.pelletix.advilPM.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.drumpicker.TimeDrumPicker;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import java.util.ArrayList;
import java.util.List;

public class SetAlarm extends SherlockActivity {
	
	private static final String TAG = SetAlarm.class.getName();
	
	// Index of dialog
	private static final int PICKER_DIALOG = 1;
	
	/* @varName : weekdayHeaderBtn
	 * @dec : To represent the weekdayHeaderBtn on click of which show Week days picker
	 */
	private Button weekdayHeaderBtn;
	
	/* @varName : weekendHeaderBtn
	 * @dec : To represent the weekendHeaderBtn on click of which show Week end picker
	 */
	private Button weekendHeaderBtn;
	
	// To perform the ViewFlipper action between week days picker and week end picker
	private ViewFlipper flipper;
	
	// TO represent that first set of alarms is clickable or not
	private boolean firstBtnClickable = false;
	
	// TO represent that second set of alarms is clickable or not
	private boolean secondBtnClickable = true;
	
	/* @ft_name : timePicker1
	 * @dec : To store the reference of week days time picker
	 */
	private TimeDrumPicker timePicker1 = null;
	
	/* @ft_name : timePicker2
	 * @dec : To store the reference of week end time picker
	 */
	private TimeDrumPicker timePicker2 = null;
	
	/* @ft_name : firstSleepTime_weekday, secondSleepTime_weekday, thirdSleepTime_weekday, fourthSleepTime_weekday
	 * firstSleepText_weekday, second Sleep Text_weekday,third SleepText_weekday
	 * @dec : To store the reference of various weekdays sleep buttons & Text
	 */
	static Button firstSleepTime_weekday, secondSleepTime_weekday, thirdSleepTime_weekday,fourthSleepTime_weekday;
	private TextView firstSleepWeekday, secondSleepWeekday, thirdSleepWeekday, fourthSleepWeekday;
	
	
	/* @varName : firstSleepTime_weekend, secondSleepTime_weekend, thirdSleepTime_weekend, fourthSleepTime_weekend
	 * firstSleepText_weekend, second Sleep Text_weekend,third SleepText_weekend
	 * @dec : To store the reference of various weekend sleep buttons & Text
	 */
	static Button firstSleepTime_weekend, secondSleepTime_weekend, thirdSleepTime_weekend,fourthSleepTime_weekend;
	private TextView firstSleepWeekend, secondSleepWeekend, thirdSleepWeekend, fourthSleepWeekend;
	
	// To check the status of weekday sleep time clicked or set by the user
	private boolean isWeekdaySleepTimeSet = false;
	
	// To check the status of Weekend sleep time clicked or set by the user
	private boolean isWeekendSleepTimeSet = false;
	
	// Set and cancel buttons
	static Button cancelButton, setButton;
	
	// To store the time given by user in other for Weekday
	private String weekdaySleeptimeVal="";
	
	// To store the time given by user in other for Weekdend
	private String weekendSleeptimeVal="";
	
	// To get the Id of weekday sleep time button clicked by user
	private int weekdaySleeptimeBtnId=0;
	
	// To get the Id of weekend sleep time button clicked by user
	private int weekendSleeptimeBtnId=0;
	
	// To get the sleep time durations for weekday
	private String weekdaySleepTime="";
	
	// To get the sleep time durations for weekend
	private String weekendSleepTime="";
	
	/* @varName : wakeUpAtTextView_weekday, circadianRhythmTextView_weekday
	 * @dec : To refer the Texts objects as per XML layouts for weekday section
	 */
	private TextView wakeUpAtTextView_weekday,circadianRhythmTextView_weekday;
	
	/* @varName : wakeUpAtTextView_weekend, circadianRhythmTextView_weekend
	 * @dec : To refer the Texts objects as per XML layouts for weekend section
	 */
	private TextView wakeUpAtTextView_weekend,circadianRhythmTextView_weekend;
	
	// Dialog builder object
	private AlertDialog.Builder builder = null;
	
	// Drum Dialog object
	private AlertDialog dialog = null;
	
	// Alarm to show first, passed in the intent (2 means weekend)
	private int alarmId;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm_frame);
		
		// To set back button enable in action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nav_actionbar));
		actionBar.setTitle("Set Alarm");
		
		// Get the intent
		Intent intent = getIntent();
		alarmId = intent.getIntExtra( "alarmId", 0 );
		
		//Initializations
		firstSleepTime_weekday = (Button)findViewById(R.id.firstSleepTime_weekday);
		secondSleepTime_weekday = (Button)findViewById(R.id.secondSleepTime_weekday);
		thirdSleepTime_weekday = (Button)findViewById(R.id.thirdSleepTime_weekday);
		
		firstSleepTime_weekend = (Button)findViewById(R.id.firstSleepTime_weekend);
		secondSleepTime_weekend = (Button)findViewById(R.id.secondSleepTime_weekend);
		thirdSleepTime_weekend = (Button)findViewById(R.id.thirdSleepTime_weekend);
		fourthSleepTime_weekend = (Button)findViewById(R.id.fourthSleepTime_weekend);
		
		// Weekday
		firstSleepWeekday = (TextView)findViewById(R.id.firstSleepText_weekday);
		secondSleepWeekday = (TextView)findViewById(R.id.secondSleepText_weekday);
		thirdSleepWeekday = (TextView)findViewById(R.id.thirdSleepText_weekday);
		fourthSleepWeekday = (TextView)findViewById(R.id.fourthSleepText_weekday);
		
		//Weekend
		firstSleepWeekend = (TextView)findViewById(R.id.firstSleepText_weekend);
		secondSleepWeekend = (TextView)findViewById(R.id.secondSleepText_weekend);
		thirdSleepWeekend = (TextView)findViewById(R.id.thirdSleepText_weekend);
		fourthSleepWeekend = (TextView)findViewById(R.id.fourthSleepText_weekend);
		
		// Common
		fourthSleepTime_weekday = (Button)findViewById(R.id.fourthSleepTime_weekday);
		
		setButton = (Button)findViewById(R.id.setButton);
		
		// The fourth buttons get no listener here; they become the selection only through
		// clickSet.
		firstSleepTime_weekday.setOnClickListener(onWeekdaySleepTimeListener);
		secondSleepTime_weekday.setOnClickListener(onWeekdaySleepTimeListener);
		thirdSleepTime_weekday.setOnClickListener(onWeekdaySleepTimeListener);
		
		firstSleepTime_weekend.setOnClickListener(onWeekendSleepTimeListener);
		secondSleepTime_weekend.setOnClickListener(onWeekendSleepTimeListener);
		thirdSleepTime_weekend.setOnClickListener(onWeekendSleepTimeListener);
		
		
		// Weekday
		wakeUpAtTextView_weekday = (TextView) findViewById(R.id.wakeUpAtTextView_weekday);
		wakeUpAtTextView_weekend = (TextView) findViewById(R.id.wakeUpAtTextView_weekend);
		
		circadianRhythmTextView_weekday = (TextView) findViewById(R.id.circadianRhythmTextView_weekday);
		circadianRhythmTextView_weekend = (TextView) findViewById(R.id.circadianRhythmTextView_weekend);
		
		// Apply the text styles and color to weekdays Text views
		wakeUpAtTextView_weekday.setTypeface(Globals.frankGothBook);
		circadianRhythmTextView_weekday.setTypeface(Globals.frankGothBook);
		
		// Apply the text styles and color to Weekend Text views
		wakeUpAtTextView_weekend.setTypeface(Globals.frankGothBook);
		circadianRhythmTextView_weekend.setTypeface(Globals.frankGothBook);
		
		// Weekday
		firstSleepWeekday.setTypeface(Globals.frankGothBook);
		secondSleepWeekday.setTypeface(Globals.frankGothBook);
		thirdSleepWeekday.setTypeface(Globals.frankGothBook);
		fourthSleepWeekday.setTypeface(Globals.frankGothBook);
		
		//Weekdend
		firstSleepWeekend.setTypeface(Globals.frankGothBook);
		secondSleepWeekend.setTypeface(Globals.frankGothBook);
		thirdSleepWeekend.setTypeface(Globals.frankGothBook);
		fourthSleepWeekend.setTypeface(Globals.frankGothBook);
		
		firstSleepTime_weekday.setTypeface(Globals.frankGothMed);
		secondSleepTime_weekday.setTypeface(Globals.frankGothMed);
		thirdSleepTime_weekday.setTypeface(Globals.frankGothMed);
		fourthSleepTime_weekday.setTypeface(Globals.frankGothMed);
		
		firstSleepTime_weekend.setTypeface(Globals.frankGothMed);
		secondSleepTime_weekend.setTypeface(Globals.frankGothMed);
		thirdSleepTime_weekend.setTypeface(Globals.frankGothMed);
		fourthSleepTime_weekend.setTypeface(Globals.frankGothMed);
		
		
		// Common
		String textToChange = wakeUpAtTextView_weekday.getText().toString();
		SpannableStringBuilder coloredText = Util.changeColorOfWordInString(textToChange, 
																		"wake up", 
																		getResources().getColor(R.color.blueBucket));
		wakeUpAtTextView_weekday.setText(coloredText);
		
		textToChange = wakeUpAtTextView_weekend.getText().toString();
		coloredText = Util.changeColorOfWordInString(textToChange, 
																		"wake", 
																		getResources().getColor(R.color.blueBucket));
		wakeUpAtTextView_weekend.setText(coloredText);
		
		
		textToChange = circadianRhythmTextView_weekday.getText().toString();
		coloredText = Util.changeColorOfWordInString(textToChange, 
																		"circadian rhythm", 
																		getResources().getColor(R.color.blueBucket));
		circadianRhythmTextView_weekday.setText(coloredText);
		
		textToChange = circadianRhythmTextView_weekend.getText().toString();
		coloredText = Util.changeColorOfWordInString(textToChange, 
																		"circadian rhythm", 
																		getResources().getColor(R.color.blueBucket));
		circadianRhythmTextView_weekend.setText(coloredText);
		
		flipper = (ViewFlipper) findViewById(R.id.alarmflipper);
		weekdayHeaderBtn = (Button)findViewById(R.id.monfriImgHeader);
		weekendHeaderBtn = (Button)findViewById(R.id.satsunImgHeader);
		
		weekdayHeaderBtn.setTypeface(Globals.frankGothBook);
		weekdayHeaderBtn.setTextAppearance(this, R.style.boldText);
		weekdayHeaderBtn.setTextSize(18f);
		weekendHeaderBtn.setTypeface(Globals.frankGothBook);
		weekendHeaderBtn.setTextAppearance(this, R.style.boldText);
		weekendHeaderBtn.setTextSize(18f);
		
		weekdayHeaderBtn.setOnClickListener(weekdayClickListener);
		weekendHeaderBtn.setOnClickListener(weekendClickListener);
		
		SharedPreferences storePrefs = getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
		
		if(timePicker1==null){
			timePicker1 = (TimeDrumPicker) findViewById(R.id.timePicker1);
			
			// Get the alarm values from preferences
			boolean isValSet = false;
			String weekdayAlarmStr = storePrefs.getString("weekday_alarm", "");
			if(!weekdayAlarmStr.equals("")){
				// Parse
				String[] splitArr = weekdayAlarmStr.split("_");
				// The stored format is hour_minute, so 7 hours 5 minutes is "7_5". A value that
				// does not split into exactly two parts falls back to the defaults.
				if(splitArr.length==2){
					try{
					// The log line parses both parts before either setter runs, so a malformed
					// value throws before the picker changes.
					Log.d(TAG, "hour :"+Integer.parseInt(splitArr[0]) + " min:"+ Integer.parseInt(splitArr[1]));
					timePicker1.setMinute(Integer.parseInt(splitArr[1]));
					timePicker1.setHour(Integer.parseInt(splitArr[0]));
					isValSet = true;
					}catch(NumberFormatException e){
						// Set default values.
						isValSet = false;
					}
				}
			}
			
			// Defaults are 8:00 for weekdays; the weekend picker below defaults to 10:00.
			if(!isValSet){
				// Set default values in DrumPicker.
				timePicker1.setMinute(0);
				timePicker1.setHour(8);
			}
		}
		
		if(timePicker2==null){
			timePicker2 = (TimeDrumPicker) findViewById(R.id.timePicker2);
			
			// Get the alarm values from preferences
			boolean isValSet = false;
			String weekendAlarmStr = storePrefs.getString("weekend_alarm", "");
			if(!weekendAlarmStr.equals("")){
				// Parse
				String[] splitArr = weekendAlarmStr.split("_");
				if(splitArr.length==2){
					try{
					timePicker2.setMinute(Integer.parseInt(splitArr[1]));
					timePicker2.setHour(Integer.parseInt(splitArr[0]));
					
					isValSet = true;
					}catch(NumberFormatException e){
						// Set default values.
						isValSet = false;
					}
				}
			}
			
			if(!isValSet){
				// Set default values in DrumPicker.
				timePicker2.setMinute(0);
				timePicker2.setHour(10);
			}
		}
		
		// alarmId 2 opens on the weekend page and swaps the flags to match. Any other value,
		// including a missing extra (0), shows the weekday page.
		if(alarmId==Globals.WeekendAlarmRequestID){
			flipper.showNext();
			runOnUiThread(new Runnable() {
				public void run() {
					if(flipper.getCurrentView()==findViewById(R.id.weekendAlarmLayout)){
		        		weekdayHeaderBtn.setBackgroundResource(R.drawable.button_monfri_inactive);
		        		weekendHeaderBtn.setBackgroundResource(R.drawable.button_satsun_active);
		        		
		        		weekdayHeaderBtn.invalidate();
		        		weekendHeaderBtn.invalidate();
		        	}
				}
			});

			secondBtnClickable = false;
        	firstBtnClickable = true;
		}
		
		
		
		
		// Fill both pages' bedtimes for their wake-up times before choosing the page in use.
		Globals.timePickerInUse = 1;
		Util.animateTimePicker(timePicker1);
		Globals.timePickerInUse = 2;
		Util.animateTimePicker(timePicker2);

		// Set after the optional flip so that it reflects the page actually shown.
		if(flipper.getCurrentView()==findViewById(R.id.weekdayAlarmLayout)){
			Globals.timePickerInUse = 1;
		}else{
			Globals.timePickerInUse = 2;
		}
		
		// Weekday
		Button weekDaySaveBtn = (Button)findViewById(R.id.saveAlarmTime_weekday);
		weekDaySaveBtn.setOnClickListener(onSaveClickListener);
		
		Button weekendSaveBtn = (Button)findViewById(R.id.saveAlarmTime_weekend);
		weekendSaveBtn.setOnClickListener(onSaveClickListener);
		
		
		// Get time duration from preferences.
		// Weekdays
		int weekdayButtonId = storePrefs.getInt("weekday_sleeptimeId", 0);
		// A saved value is a view id, and view ids change when the app is rebuilt. Only the id of
		// the second, third or fourth button is restored; zero (no selection saved) or any other
		// id highlights and selects the first preset.
		if(weekdayButtonId==secondSleepTime_weekday.getId() || weekdayButtonId==thirdSleepTime_weekday.getId()
				|| weekdayButtonId==fourthSleepTime_weekday.getId()){
			Button tmpBtn	=	(Button)findViewById(weekdayButtonId);
			tmpBtn.setBackgroundResource(R.drawable.button_sleep_time_active);
			weekdaySleeptimeBtnId =	tmpBtn.getId();
			
			// Only the fourth button's text and duration are restored here. The presets' text is
			// not restored.
			if(weekdayButtonId == fourthSleepTime_weekday.getId()){
				// Set the duration from preferences
				String duration = storePrefs.getString("weekday_sleeptime", "00:00 hrs");
				fourthSleepWeekday.setText(duration);
				
				// Time also
				String sleepTime = storePrefs.getString("sleeptime_weekday_alarm", " Other  ");
				fourthSleepTime_weekday.setText(sleepTime);
			}
		}else{
			// Set the first one active
			firstSleepTime_weekday.setBackgroundResource(R.drawable.button_sleep_time_active);
			weekdaySleeptimeBtnId =	firstSleepTime_weekday.getId();
		}
		
		// Weekends
		int weekendButtonId = storePrefs.getInt("weekend_sleeptimeId", 0);
		if(weekendButtonId==secondSleepTime_weekend.getId() || weekendButtonId==thirdSleepTime_weekend.getId()
				|| weekendButtonId==fourthSleepTime_weekend.getId()){
			Button tmpBtn	=	(Button)findViewById(weekendButtonId);
			tmpBtn.setBackgroundResource(R.drawable.button_sleep_time_active);
			weekendSleeptimeBtnId =	tmpBtn.getId();
			
			if(weekendButtonId == fourthSleepTime_weekend.getId()){
				// Set the duration from preferences
				String duration = storePrefs.getString("weekend_sleeptime", "00:00 hrs");
				fourthSleepWeekend.setText(duration);
				
				// time also
				String sleepTime = storePrefs.getString("sleeptime_weekend_alarm", " Other  ");
				fourthSleepTime_weekend.setText(sleepTime);
			}
		}else{
			// Set the first one active
			firstSleepTime_weekend.setBackgroundResource(R.drawable.button_sleep_time_active);
			weekendSleeptimeBtnId =	firstSleepTime_weekend.getId();
		}
		
		/** Push event to GTM */
		GTMUtils.pushOpenScreenEvent( this, "Set Alarms and Sleep Times" ); 
	}
	
	public boolean onCreateOptionsMenu( Menu menu ) {
		getSupportMenuInflater().inflate(R.menu.terms_privacy, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Both branches fall through to super's result. The close event is pushed for Terms & Privacy
	 * as well, although this activity stays open beneath it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    
	    case android.R.id.home:
	        finish(); 
	        
			/** Push close screen event to GTM */
			GTMUtils.pushCloseScreenEvent( this, "Set Alarms and Sleep Times" ); 
	        
	        
	        break;
	        
	        // show terms privacy activity
	    	case R.id.termsPrivacy:
	    		
	    		Log.d(TAG,"Terms Privacy clicked");
	    			    		
	    		Intent myIntent = new Intent(SetAlarm.this, TermsPrivacyActivity.class);
	    		myIntent.putExtra("showButtons", false);
	        	startActivity(myIntent);
	        	
				/** Push close screen event to GTM */
				GTMUtils.pushCloseScreenEvent( this, "Set Alarms and Sleep Times" ); 
				
	        	 break;
		        
	  }
	  return super.onOptionsItemSelected(item);
	  
	}
	
	/***
	 * View Flipper button click listener.
	 */
	private View.OnClickListener weekdayClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
			
			// Acts only while the weekend page is showing. Exactly one of the two flags is true,
			// marking the header of the hidden page, so a second tap on the shown header does not
			// flip again.
			if(firstBtnClickable){
	        	flipper.showPrevious();
	        	// This runs on the UI thread, so runOnUiThread executes the Runnable at once. The
	        	// headers are swapped only if the flip landed on the weekday layout.
	        	runOnUiThread(new Runnable() {
					public void run() {
						if(flipper.getCurrentView()==findViewById(R.id.weekdayAlarmLayout)){
			        		weekdayHeaderBtn.setBackgroundResource(R.drawable.button_monfri_active);
			        		weekendHeaderBtn.setBackgroundResource(R.drawable.button_satsun_inactive);
			        		
			        		weekdayHeaderBtn.invalidate();
							weekendHeaderBtn.invalidate();
			        	}
					}
				});

				// Keeps timePickerInUse matching the visible page for PopulateSleepTimings and
				// onCreateDialog.
				Globals.timePickerInUse = 1;
				firstBtnClickable = false;
	        	secondBtnClickable = true;
	        }
		}
	};
	
	/***
	 * View Flipper button click listener.
	 */
	private View.OnClickListener weekendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(secondBtnClickable){
	        	flipper.showNext();
	        	runOnUiThread(new Runnable() {
					public void run() {
						if(flipper.getCurrentView()==findViewById(R.id.weekendAlarmLayout)){
			        		weekdayHeaderBtn.setBackgroundResource(R.drawable.button_monfri_inactive);
			        		weekendHeaderBtn.setBackgroundResource(R.drawable.button_satsun_active);
			        		
			        		weekdayHeaderBtn.invalidate();
			        		weekendHeaderBtn.invalidate();
			        	}
					}
				});
				
				Globals.timePickerInUse = 2;
				secondBtnClickable = false;
	        	firstBtnClickable = true;
	        }
		}
	};
	
	/***
	 * Save button click listener
	 */
	public View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		
		// The alarm times are written and committed first. The same editor then collects the
		// sleep-time keys and is committed again in each branch. If the restored selection is not
		// the first button and the user tapped nothing, neither branch runs and the saved
		// sleep-time keys stay as they were.
		public void onClick(View v) {
				// Weekend: get hours & minutes
				int hour = timePicker2.getHour();
				int minute = timePicker2.getMinute();
				
				// Save shared preference.
				SharedPreferences storePrefs = getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor storesPrefsEditor = storePrefs.edit();
				
				// Written without zero padding in the hour_minute format that onCreate parses
				// back.
				storesPrefsEditor.putString("weekend_alarm", ""+hour+"_"+minute);
				
				// Weekday: get hours & minutes
				hour = timePicker1.getHour();
				minute = timePicker1.getMinute();
				
				storesPrefsEditor.putString("weekday_alarm", ""+hour+"_"+minute);
				storesPrefsEditor.commit();
			
			// Handle weekday sleep time clicks
			if(weekdaySleeptimeBtnId==firstSleepTime_weekday.getId() && !isWeekdaySleepTimeSet){
				// This local shadows the field of the same name. The field holds the duration
				// label; this holds the button text.
				String weekdaySleepTime = firstSleepTime_weekday.getText().toString();
				
				// Save the shared preferences
				storesPrefsEditor.putString("sleeptime_weekday_alarm", weekdaySleepTime);
				storesPrefsEditor.putInt("weekday_sleeptimeId", firstSleepTime_weekday.getId());
				
				storesPrefsEditor.commit();
				
			}else if(isWeekdaySleepTimeSet){
				storesPrefsEditor.putString("sleeptime_weekday_alarm", weekdaySleeptimeVal);
				storesPrefsEditor.putInt("weekday_sleeptimeId", weekdaySleeptimeBtnId);
				
				// Only the fourth button has a computed duration. onCreate reads weekday_sleeptime
				// back only when the saved id is the fourth button's.
				if(weekdaySleeptimeBtnId==fourthSleepTime_weekday.getId()){
					storesPrefsEditor.putString("weekday_sleeptime", weekdaySleepTime);
				}
				
				storesPrefsEditor.commit();
			}
			
			// Handle weekend sleep time clicks
			if(weekendSleeptimeBtnId==firstSleepTime_weekend.getId() && !isWeekendSleepTimeSet){
				String weekEndSleepTime = firstSleepTime_weekend.getText().toString();
				
				// Save the shared preferences
				storesPrefsEditor.putString("sleeptime_weekend_alarm", weekEndSleepTime);
				storesPrefsEditor.putInt("weekend_sleeptimeId", firstSleepTime_weekend.getId());
				
				storesPrefsEditor.commit();
			}else if(isWeekendSleepTimeSet){
				storesPrefsEditor.putString("sleeptime_weekend_alarm", weekendSleeptimeVal);
				storesPrefsEditor.putInt("weekend_sleeptimeId", weekendSleeptimeBtnId);
				
				if(weekendSleeptimeBtnId==fourthSleepTime_weekend.getId()){
					storesPrefsEditor.putString("weekend_sleeptime", weekendSleepTime);
				}
				
				storesPrefsEditor.commit();
			}
			
			// Launch the Interim Screen
					 Intent intent=new Intent(SetAlarm.this,InterimScreenActivity.class);
					 startActivity(intent);
				
			// Set user result to RESULT_OK
			setResult(RESULT_OK);
				
			/** Push close screen event to GTM */
			GTMUtils.pushCloseScreenEvent( SetAlarm.this, "Set Alarms and Sleep Times" ); 
			
			// Close this activity.
			finish();
		}
	};
	
	private View.OnClickListener onWeekdaySleepTimeListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Any tap on a preset makes it the selection and sets isWeekdaySleepTimeSet, so the
			// save listener stores the tapped text and id.
			Button tmpBtn = (Button)v;
			
			// Track the sleep time action
			TrackingHelper.trackSleepTimeAction();
			
			String sleepTime = tmpBtn.getText().toString();
			weekdaySleeptimeVal = sleepTime;
			weekdaySleeptimeBtnId = tmpBtn.getId();
			
			// Default inactive state
			firstSleepTime_weekday.setBackgroundResource(R.drawable.mystatelist);
			secondSleepTime_weekday.setBackgroundResource(R.drawable.mystatelist);
			thirdSleepTime_weekday.setBackgroundResource(R.drawable.mystatelist);
			fourthSleepTime_weekday.setBackgroundResource(R.drawable.mystatelist);
			
			tmpBtn.setBackgroundResource(R.drawable.button_sleep_time_active);
			
			firstSleepTime_weekday.postInvalidate();
			secondSleepTime_weekday.postInvalidate();
			thirdSleepTime_weekday.postInvalidate();
			fourthSleepTime_weekday.postInvalidate();
			
	    	isWeekdaySleepTimeSet=true;
			
		}
	};
	
	private View.OnClickListener onWeekendSleepTimeListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Button tmpBtn = (Button)v;
			
			// Track the sleep time action
			TrackingHelper.trackSleepTimeAction();
			
			String sleepTime = tmpBtn.getText().toString();
			weekendSleeptimeVal = sleepTime;
			weekendSleeptimeBtnId = tmpBtn.getId();
			
			// Default inactive state
			firstSleepTime_weekend.setBackgroundResource(R.drawable.mystatelist);
			secondSleepTime_weekend.setBackgroundResource(R.drawable.mystatelist);
			thirdSleepTime_weekend.setBackgroundResource(R.drawable.mystatelist);
			fourthSleepTime_weekend.setBackgroundResource(R.drawable.mystatelist);
			
			tmpBtn.setBackgroundResource(R.drawable.button_sleep_time_active);
			
			firstSleepTime_weekend.postInvalidate();
			secondSleepTime_weekend.postInvalidate();
			thirdSleepTime_weekend.postInvalidate();
			fourthSleepTime_weekend.postInvalidate();
			
	    	isWeekendSleepTimeSet=true;
			
		}
	};
	
	/***
	 * Method to populate the sleep time buttons for Weekday/Weekend
	 * @param sleepTimes
	 */
	public static void PopulateSleepTimings(ArrayList<String> sleepTimes){
		// This method is static, so it writes into the static button fields, which refer to the
		// most recently created SetAlarm. A value of 1 fills the weekday buttons and 2 the weekend
		// ones; any other value does nothing.
		if(Globals.timePickerInUse==1){
			PopulateWeekdaySleepTimings(sleepTimes);
		}else if(Globals.timePickerInUse==2){
			PopulateWeekendSleepTimings(sleepTimes);
		}
	}
	
	/***
	 * Method to populate the sleep time buttons for Weekday
	 * @param sleepTimes
	 */
	public static void PopulateWeekdaySleepTimings(ArrayList<String> sleepTimes){
		// Needs at least three entries. Only the first three are used, and a shorter list throws
		// IndexOutOfBoundsException. The fourth button keeps its custom text.
		firstSleepTime_weekday.setText(sleepTimes.get(0));
		secondSleepTime_weekday.setText(sleepTimes.get(1));
		thirdSleepTime_weekday.setText(sleepTimes.get(2));
	}
	
	/***
	 * Method to populate the sleep time buttons for Weekend
	 * @param sleepTimes
	 */
	public static void PopulateWeekendSleepTimings(ArrayList<String> sleepTimes){
		firstSleepTime_weekend.setText(sleepTimes.get(0));
		secondSleepTime_weekend.setText(sleepTimes.get(1));
		thirdSleepTime_weekend.setText(sleepTimes.get(2));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = getLayoutInflater();
		
		switch (id) {
		
		case PICKER_DIALOG:
			builder = new AlertDialog.Builder(this);
	        View layout = inflater.inflate(R.layout.drum_dialog, null);
	        builder.setView(layout);
	        
	        builder.setCancelable(true);
	       
	        dialog = builder.create();
	        // Leaving the dialog, with Set or without, lets the drums refill the bedtimes again.
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        	public void onDismiss(DialogInterface dismissed) {
	        		Globals.otherButtonWasClicked = false;
	        	}
	        });
	        
	        TimeDrumPicker dialogTimePicker = (TimeDrumPicker)layout.findViewById(R.id.dialogTimePicker);
	        // Weekdays/Weekend decision
	        if(flipper.getCurrentView() == findViewById(R.id.weekdayAlarmLayout)){
	        	
	        	//Default time displayed to the user will be the alarm set time
	        	dialogTimePicker.setHour(timePicker1.getHour());
	        	dialogTimePicker.setMinute(timePicker1.getMinute());
	        }else{
	        	if(Globals.timePickerInUse==2){
	        		dialogTimePicker.setHour(timePicker2.getHour());
	        		dialogTimePicker.setMinute(timePicker2.getMinute());
	        	}
	        }
	       
			dialog.show();
			break;

		default:
			break;
		}
		
		return super.onCreateDialog(id);
	}
	
	/***
	 * Handle the other Sleep time setting clicks
	 */
	public void clickCustom(View v){
		// The View argument is unused, and the signature is the one android:onClick requires.
		// Leaving the dialog clears this flag.
		Globals.otherButtonWasClicked = true;
		showDialog(PICKER_DIALOG);
	}
	
	@SuppressWarnings("deprecation")
	public void clickSet(View v){
		
		TimeDrumPicker 	dialogTimePicker	=	(TimeDrumPicker)dialog.findViewById(R.id.dialogTimePicker);
		
    	try{
            int hour = dialogTimePicker.getHour();
            int minute =  dialogTimePicker.getMinute();
            String df = Util.change24HrTo12HrClock(hour, minute);
            
            // The visible page decides which alarm the duration is measured against and which
            // fourth button receives the result.
            if(flipper.getCurrentView()==findViewById(R.id.weekdayAlarmLayout)){
            	int timeDiff = timeDiff(dialogTimePicker, true);
            	
            	// If the time selected is in past then warn the user.
            	if(timeDiff<0){
            		// Close the dialog
            		dialog.dismiss();
            		Toast.makeText(SetAlarm.this, "Sleep time is past wake up alarm time !!!", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	
            	// Calculate the hrs & min part
            	int tmpHour = timeDiff/60;
            	int tmpMin = timeDiff%60;
            	
            	// Make the string duration
            	String timeDiffStr = ""+(tmpHour<=9?("0"+tmpHour):tmpHour)+":"+(tmpMin<=9?("0"+tmpMin):tmpMin)+" hrs";
            	
            	Log.d("Set Alarm"," sleep time duration: " + timeDiffStr);
            	
            	fourthSleepWeekday.setText(timeDiffStr);
            	weekdaySleepTime = timeDiffStr;
                
            	
                // The fourth button shows the chosen time in 12-hour form and becomes the
                // selection. The save listener then stores df, the duration and this button's id.
                fourthSleepTime_weekday.setText(df);
                weekdaySleeptimeVal = df;
                weekdaySleeptimeBtnId = fourthSleepTime_weekday.getId();
                isWeekdaySleepTimeSet=true;
                
            	// Set the clickable state of weekday sleeptime buttons
                
                // Default inactive state
            	firstSleepTime_weekday.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		secondSleepTime_weekday.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		thirdSleepTime_weekday.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		fourthSleepTime_weekday.setBackgroundResource(R.drawable.button_sleep_time_active);
        		
        		firstSleepTime_weekday.postInvalidate();
        		secondSleepTime_weekday.postInvalidate();
        		thirdSleepTime_weekday.postInvalidate();
        		fourthSleepTime_weekday.postInvalidate();
        		
        		fourthSleepWeekday.postInvalidate();
            }else{
            	
            	int timeDiff = timeDiff(dialogTimePicker, false);
            	
            	// If the time selected is in past then warn the user.
            	if(timeDiff<0){
            		// Close the dialog
            		dialog.dismiss();
            		Toast.makeText(SetAlarm.this, R.string.error_sleep_time_is_past_wake_up_alarm_time, Toast.LENGTH_SHORT).show();
            		return;
            	}
            	
            	// Calculate the hrs & min part
            	int tmpHour = timeDiff/60;
            	int tmpMin = timeDiff%60;
            	
            	// Make the string duration
            	String timeDiffStr = ""+(tmpHour<=9?("0"+tmpHour):tmpHour)+":"+(tmpMin<=9?("0"+tmpMin):tmpMin)+" hrs";
            	
            	Log.d("Set Alarm"," sleep time duration: " + timeDiffStr);
            	
            	fourthSleepWeekend.setText(timeDiffStr);
            	weekendSleepTime = timeDiffStr;
                
            	
                fourthSleepTime_weekend.setText(df);
                weekendSleeptimeVal = df; 
                weekendSleeptimeBtnId = fourthSleepTime_weekend.getId();
                isWeekendSleepTimeSet=true;
                
            	// Set the clickable state of weekend sleeptime buttons
                
                // Default inactive state
            	firstSleepTime_weekend.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		secondSleepTime_weekend.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		thirdSleepTime_weekend.setBackgroundResource(R.drawable.button_sleep_time_inactive);
        		fourthSleepTime_weekend.setBackgroundResource(R.drawable.button_sleep_time_active);
        		
        		firstSleepTime_weekend.postInvalidate();
        		secondSleepTime_weekend.postInvalidate();
        		thirdSleepTime_weekend.postInvalidate();
        		fourthSleepTime_weekend.postInvalidate();
        		
        		fourthSleepWeekend.postInvalidate();
            }
            
            // Globals
            Globals.otherButtonWasClicked = false;
            
            
            dialog.dismiss();
            
    	}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * Method to return the time difference in min.
	 */
	public int timeDiff(TimeDrumPicker dialogTimePicker, boolean isWeekday){
		int timeDiff=0;
		int wakeupHr, wakeupMin;
		
		// Check which drum picker to read value from
		if(isWeekday){
			
			// Weekday drum picker
			wakeupHr = timePicker1.getHour();
			wakeupMin = timePicker1.getMinute();
		}else{
			
			//WeekEnd drum picker
			wakeupHr = timePicker2.getHour();
			wakeupMin = timePicker2.getMinute();
		}
		
		int windDownHr = dialogTimePicker.getHour();
		int windDownMin = dialogTimePicker.getMinute();
		
		// Wind-down in an earlier hour of the same day counts the whole hours between, minus one,
		// then the partial hour. Example: 5:50 to 7:10 gives (7-5-1)*60 = 60 plus (60-50+10) = 20,
		// so 80 minutes.
		if(windDownHr<wakeupHr){
			timeDiff = (wakeupHr-windDownHr-1)*60;
			timeDiff = timeDiff + (60-windDownMin+wakeupMin);
		}else if(windDownHr>wakeupHr){
			// Wake up is on the next day
			timeDiff = (wakeupHr+24-(windDownHr+1))*60;
			timeDiff = timeDiff + (60-windDownMin+wakeupMin);
		}else{
			// In the same hour, a wake-up minute earlier than the wind-down minute means almost a
			// full day. Example: 7:30 to 7:10 gives (7+24-8)*60 = 1380 plus 40, so 1420 minutes.
			if(wakeupMin>=windDownMin){
				timeDiff = wakeupMin - windDownMin;
			}
			else{
				timeDiff = (wakeupHr+24-(windDownHr+1))*60;
				timeDiff = timeDiff + (60-windDownMin+wakeupMin);
			}
		}
		
		Log.d("Set Alarm"," sleep time duration: " + timeDiff);
		return timeDiff;
	}
	
	@Override
	protected void onUserLeaveHint() {
	super.onUserLeaveHint();
		
	exitAppAnimate();
	}
	
	private void exitAppAnimate() {
		  
		// reset the variable of activity switch at a time
		  
		  ActivityManager am = 
		      (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		  // Only the second entry returned by getRunningTasks is examined. If its base activity
		  // belongs to this package, the user is taken to have left with Home and tracking is
		  // stopped. onResume restarts tracking and clears the flag.
		  List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		  for (int i = 0; i < taskInfo.size(); i++) {
			  if(i==1){
				  ComponentName baseActivity = taskInfo.get(i).baseActivity;
				  String s = baseActivity.toShortString();
				  if(s.indexOf(getPackageName())>-1){
			    	Globals.wasHomeButtonPressed = 1;
			    	
			    	Log.d(TAG, "Home Button was pressed");
			    	TrackingHelper.stopActivity();
			    	
			    	TrackingHelper.resetTimers();
	
				    break;
				  }
			  }
		  }
		      
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ADMS_Measurement s = ADMS_Measurement.sharedInstance();
		
		// A null tracking server means measurement is not configured yet, so it is configured
		// before use.
		if(s.getTrackingServer()==null){
			TrackingHelper.configureAppMeasurement(this);
		}
		
		// Pairs with exitAppAnimate: a value of 1 means tracking was stopped when the user left,
		// so it is restarted once and the flag is reset to 0.
		if(Globals.wasHomeButtonPressed==1){
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed = 0;
		}
	}
	
}
