/*
 * Shows a five-page introduction (pages 0 to 4) that the user moves through by horizontal swipes,
 * with a radio group marking the current page. A Done action appears only after reaching the last
 * page. onTouchEvent records the x position on finger-down and compares it on finger-up to pick a
 * direction, then moves the ViewFlipper and the radio check. It also sets the flag field, which
 * onPrepareOptionsMenu reads to show or hide Done. Choosing Done records a first-run preference
 * and finishes, and on that first run it also opens the dashboard in a cleared task.
 * onUserLeaveHint and onResume share Globals.wasHomeButtonPressed to pause tracking when the user
 * leaves and restart it on return.
 */
package com.pelletix.advilPM.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.sleephelp.R;

import java.util.List;

@SuppressLint("NewApi")
public class InformationScreensActivity extends SherlockActivity{

	
	private static final String TAG=InformationScreensActivity.class.getName();

	
	private SharedPreferences storePrefs;
	/**
	 * Loaded in onCreate from "myPrefs". While false, Done must also launch the dashboard, because
	 * nothing sits behind this screen yet.
	 */
	private Boolean hasRun = false;
	/**
	 * Becomes true only on a forward swipe from page 3 to page 4, and any backward swipe clears
	 * it. onPrepareOptionsMenu uses it as the visibility of Done.
	 */
	private boolean flag= false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.information_screens);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nav_actionbar));
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.logo_sleephelp));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		storePrefs  = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		hasRun = storePrefs.getBoolean("hasRun", false);	
		vf=(ViewFlipper)findViewById(R.id.view_flipper);
		rg=(RadioGroup)findViewById(R.id.rg);
		GTMUtils.pushOpenScreenEvent(this, "Information Screen");
		}

	private ViewFlipper vf;
	private RadioGroup rg;
	   /**
	    * X position of the last ACTION_DOWN. ACTION_UP compares against it, so a release at the
	    * same x changes no page.
	    */
	   private float lastX;
	@Override
    public boolean onTouchEvent(MotionEvent touchevent) {
		
				// Read before the switch. The page steps move the check to this id plus or minus
				// one, so the indicator only follows the pages if the radio button ids run
				// consecutively in page order.
				int id=rg.getCheckedRadioButtonId();
        switch (touchevent.getAction()) {
        case MotionEvent.ACTION_DOWN:
           lastX = touchevent.getX();
           break;
           
        case MotionEvent.ACTION_UP:
           float currentX = touchevent.getX();
           int childNumber=vf.getDisplayedChild(); {
                   
         
           
           // Finger moved right, so go back one page. flag is cleared and the menu invalidated
           // before the page-0 check, so Done hides even when the user is already on the first
           // page.
           if (lastX < currentX) 
           {         
        	   flag=false;
        	   invalidateOptionsMenu(); 
        	   if(childNumber==0)
        		{   
        			break;
        		}
        	   vf.setInAnimation(this, R.anim.in_from_left);
        	   vf.setOutAnimation(this, R.anim.out_to_right);
        	   vf.showPrevious();
        	   rg.check(id-1);
        
           }
           // Finger moved left, so go forward. Example: on page 3, flag becomes true so Done
           // appears, then page 4 shows; on page 4 nothing moves.
           if (lastX > currentX) 
           {         
           	 if(childNumber==3) { flag=true;invalidateOptionsMenu();  
                 }
           	if(childNumber!=4)
        	   {
        	   vf.setInAnimation(this, R.anim.in_from_right);
    	       vf.setOutAnimation(this, R.anim.out_to_left);
    	       vf.showNext();
    	       rg.check(id+1);
        	   
        	   }
           }
           break;
        }
        }
        // Returns false on every path, leaving the event unconsumed.
        return false;
    }
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menu.removeItem(R.id.done);
		menuInflater.inflate(R.menu.information_screen_menu_done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
			
		
		switch (item.getItemId()) {

		case R.id.done:
			// On the first run, store hasRun with a synchronous commit, then open the dashboard
			// with NEW_TASK and CLEAR_TOP. On later runs the activity just finishes back to
			// whatever opened it.
			if (!hasRun) {
				SharedPreferences.Editor editor = storePrefs.edit();
				editor.putBoolean("hasRun", true);
				editor.commit();
				Intent i = new Intent(InformationScreensActivity.this,
						DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			GTMUtils.pushCloseScreenEvent(this, "Information Screen");
			finish();
			break;
		case R.id.termsPrivacy:
			
			Log.d(TAG, "Terms Privacy clicked");
			Intent i = new Intent(InformationScreensActivity.this, TermsPrivacyActivity.class);
			i.putExtra("showButtons", false);
			startActivity(i);
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.done).setVisible(flag);
		// Only the presence of the "fromDashboardActivity" extra is tested, not its value.
		if(this.getIntent().hasExtra("fromDashboardActivity")){
			menu.findItem(R.id.termsPrivacy).setVisible(true);
		}
		else{
			menu.findItem(R.id.termsPrivacy).setVisible(false);
		}
		return true;
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		exitAppAnimate();
	}

	/**
	 * Fetches the running tasks and inspects only the entry at index 1. If that task's base
	 * activity string contains this package name, it sets the shared flag and stops and resets the
	 * tracking timers, which onResume restarts later. With fewer than two tasks nothing happens.
	 */
	private void exitAppAnimate() {
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	     List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

	     
	    
	    
	    for(int i=0;i<taskInfo.size();i++){
	    	
	    	if(i==1){
	    		
	    		String str = taskInfo.get(i).baseActivity.toShortString();
	    		 if (str.indexOf(this.getPackageName()) > -1) {
	    			 Globals.wasHomeButtonPressed=1;
						Log.d(TAG,"Home Button was pressed");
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
		// Configure measurement again if no tracking server is set
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		if (adms.getTrackingServer() == null){
			TrackingHelper.configureAppMeasurement(this);
		}
		// Restarts tracking once after exitAppAnimate detected a leave. The shared flag is cleared
		// so later resumes don't start it again.
		if(Globals.wasHomeButtonPressed==1){
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed=0;
		}
	}

}
