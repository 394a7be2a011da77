/*
 * Lists the sleep issues held in Globals.arrayList_Issue and, when one is picked, reshapes the
 * shared global data for the next screen. A click maps the name to an issue id, rebuilds the
 * static causeBeanList from the issue-cause mapping, and rescores every tip in
 * Globals.arrayList_Tip_Filter. If the issue has causes, CauseActivity opens with the issue name.
 * Otherwise the tips are sorted by score and the dashboard is brought forward. The issue names are
 * saved to preferences in onStop and read back in onResume when the list is empty, and tracking
 * pauses and resumes around leaving the app through Globals.wasHomeButtonPressed.
 */
package com.pelletix.advilPM.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.ObjectSerializer;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.sleephelp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IssueActivity extends SherlockActivity implements AdapterView.OnItemClickListener{
	
	private static final String SHARED_PREFS_FILE = "SleepHelp";
	/**
	 * Static and replaced with a new list on every causeListFromIssueId call. It holds the
	 * distinct, non-blank causes of the last issue looked up.
	 */
	public static ArrayList<Cause> causeBeanList = null;
    private SharedPreferences app_preferences;
    private ListView issueListView;
	

	private ArrayAdapter<String> listAdapter;
	private ArrayList<String> issueNames;
	
	private static final String TAG=IssueActivity.class.getName();
	@Override
	public void onCreate(final Bundle savedstate) {
		super.onCreate(savedstate);
		setContentView(R.layout.issues_list);
		issueNames = new ArrayList<String>();
		issueListView=(ListView)findViewById(R.id.list_issues);
		getSupportActionBar().setTitle("Sleep Problems");
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nav_actionbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Log.d(TAG,"size of list in global is : "+Globals.arrayList_Issue.size());
		// Blank or whitespace-only names are skipped, so list positions need not match indices in
		// Globals.arrayList_Issue. For that reason clicks are resolved by name, not by position.
		for(int i=0;i<Globals.arrayList_Issue.size();i++){
			Log.d(TAG,"loop is "+i+" issue is : "+Globals.arrayList_Issue.get(i).getName());
			if(Globals.arrayList_Issue.get(i).getName().trim().length()>0)
				issueNames.add(Globals.arrayList_Issue.get(i).getName());
		}
		
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, issueNames);
		issueListView.setAdapter(listAdapter);
		issueListView.setOnItemClickListener(this);
		GTMUtils.pushOpenScreenEvent(IssueActivity.this,"IssueActivity");
		
		TrackingHelper.configureAppMeasurement(this);
	}
	
	
	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, final long rowId) {
		try {
			String selectedIssue = issueListView.getItemAtPosition(position)
					.toString();
			int id = issueIdFromName(selectedIssue);
			
			causeListFromIssueId(id);
			
			// This call must run first: it sets every tip's weight to 0 or 1, and
			// increaseWeightForOthers then adds to those values. Reversing the order would let the
			// reset erase the extra points.
			increaseWeightGlobalTipsForIssue(id);
			increaseWeightForOthers();
			
			Log.d(TAG, "selected issue : " + selectedIssue + " : " + id);
			Log.d(TAG, "cause list size is : " + causeBeanList.size());
			// An issue with at least one named cause goes to the cause screen. Otherwise the
			// rescored tips are sorted and the dashboard reopens with the FromIssueActivity extra.
			if (causeBeanList.size() > 0) {
				Intent i = new Intent(getApplicationContext(),
						CauseActivity.class);
				i.putExtra("issueName", selectedIssue);
				startActivity(i);
				GTMUtils.pushCloseScreenEvent(IssueActivity.this,"IssueActivity");
			} else {
				sortedTipsList();
				TrackingHelper.trackIssueUsedToFilterTips(selectedIssue);
				Intent i = new Intent(getApplicationContext(),
						DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("FromIssueActivity", true);
				startActivity(i);
				GTMUtils.pushCloseScreenEvent(IssueActivity.this,"IssueActivity");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,"log writing outer catch block ");
			// On any failure the stack trace is printed and the current logcat buffer is dumped
			// into a log file. If createNewFile reports the file already exists, the file is
			// deleted and recreated first, then "logcat -d" writes a one-time dump to it.
			try {
				Log.d(TAG,"log writing outer catch block 1");
				File filename = new File("sdcard/AdvilPM_logSleepProbs.log");
				if (!filename.createNewFile()) {
					Log.d(TAG, "deleting the file");
					if (filename.delete()) {
						Log.d(TAG, "deleted the file");
						filename.createNewFile();
					}
				}

				String cmd = "logcat -d -v threadtime -f "
						+ filename.getAbsolutePath();

				Runtime.getRuntime().exec(cmd);

			} catch (IOException e1) {
				Log.d(TAG,"log writing catch block ");
				e1.printStackTrace();
			}
			
		}

	}
	
	/**
	 * Scans all issues. If several share the name, the last match wins, and 0 is returned when
	 * none matches.
	 */
	public int issueIdFromName(String issueName){
		int id=0;
		for(int i=0;i<Globals.arrayList_Issue.size();i++){
			if(issueName.equals(Globals.arrayList_Issue.get(i).getName())){
				id=Globals.arrayList_Issue.get(i).get_id();
			}
		}
		return id;
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.terms_privacy, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.termsPrivacy:
			
			Log.d(TAG, "Terms Privacy clicked");
			Intent myIntent = new Intent(IssueActivity.this, TermsPrivacyActivity.class);
			myIntent.putExtra("showButtons", false);
			startActivity(myIntent);
			GTMUtils.pushCloseScreenEvent(IssueActivity.this,"IssueActivity");
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * Resets each tip's weight to 0, then gives 1 to tips whose issue id equals issueId. Example:
	 * with issueId 5, a tip for issue 5 gets 1 and every other tip gets 0.
	 */
	public void increaseWeightGlobalTipsForIssue(int issueId){
		
		for(int i=0;i<Globals.arrayList_Tip_Filter.size();i++){
			Globals.arrayList_Tip_Filter.get(i).setWeight(0);
			if(issueId==Globals.arrayList_Tip_Filter.get(i).getIssueId())
				Globals.arrayList_Tip_Filter.get(i).setWeight(1);
		}
	}
	
	/**
	 * Adds one point for each matching trait: gender (compared ignoring case), being marked new,
	 * and noise sensitivity equal to the saved "noise_progress". Example: a tip for the chosen
	 * issue that matches all three scores 1+3 = 4. With nothing saved, gender is compared against
	 * the default "gender" and noise against 0.
	 */
	public void increaseWeightForOthers(){
		
		String genderString=null;
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		genderString=app_preferences.getString("gender", "gender");
		
		for(int i=0;i<Globals.arrayList_Tip_Filter.size();i++){
			if(Globals.arrayList_Tip_Filter.get(i).getGender().equalsIgnoreCase(genderString))
				Globals.arrayList_Tip_Filter.get(i).setWeight(Globals.arrayList_Tip_Filter.get(i).getWeight()+1);
			
			if(Globals.arrayList_Tip_Filter.get(i).getIsNewTip()==1)
				Globals.arrayList_Tip_Filter.get(i).setWeight(Globals.arrayList_Tip_Filter.get(i).getWeight()+1);
			
			if(Globals.arrayList_Tip_Filter.get(i).getNoiseSensitivity()==app_preferences.getInt("noise_progress", 0))
				Globals.arrayList_Tip_Filter.get(i).setWeight(Globals.arrayList_Tip_Filter.get(i).getWeight()+1);
			
		}
	}
	
	/**
	 * For each mapping row with this issue id, it looks up the cause's name in
	 * Globals.arrayList_Cause and adds a Cause carrying that id and name. A cause id already in
	 * the list is skipped, so each cause appears at most once even if several mapping rows repeat
	 * it.
	 */
	public static void causeListFromIssueId(int id){
		causeBeanList = new ArrayList<Cause>();
		Log.d(TAG,"size of global causes is : "+Globals.arrayList_Cause.size());
		Log.d(TAG,"size of global issuecause mapping is : "+Globals.arrayList_IssueCauseMapping.size());
		int flag=1;
		for(int i=0;i<Globals.arrayList_IssueCauseMapping.size();i++){
			Log.d(TAG,"id in global issue cause: "+Globals.arrayList_IssueCauseMapping.get(i).getIssueId());
			if(id==Globals.arrayList_IssueCauseMapping.get(i).getIssueId()){
				Log.d(TAG,"in cuaseListFromIssueId() ; issue id match found: i is :"+i);
				Cause temp =new Cause();
				temp.set_id(Globals.arrayList_IssueCauseMapping.get(i).getCauseId());
				for(int j=0;j<Globals.arrayList_Cause.size();j++){
					Log.d(TAG,"in cuaseListFromIssueId()  j:"+j+"temp id is :"+temp.get_id());
					if(temp.get_id()==Globals.arrayList_Cause.get(j).get_id()){
						for(int k=0;k<causeBeanList.size();k++){
							if(causeBeanList.get(k).get_id()==temp.get_id()){
								Log.d(TAG,"in cuaseListFromIssueId() ; already in list : id "+causeBeanList.get(k).get_id());
								// flag set to 2 marks a duplicate. It is reset to 1 in the else
								// branch, so the next mapping row starts clean, and the j loop
								// keeps scanning.
								flag=2;
								break;
							}
						}
						
						if(flag!=2){
							Log.d(TAG,"in cuaseListFromIssueId() ; cause id match found: "+Globals.arrayList_Cause.get(j).get_id());
							temp.setName(Globals.arrayList_Cause.get(j).getName());
							// A cause with a blank name is left out, but the loop still breaks, so
							// no later entry with the same id is tried.
							if(temp.getName().trim().length()>0)
								causeBeanList.add(temp);
							break;
						}
						else{
							Log.d(TAG,"in cuaseListFromIssueId() ; continue: ");
							flag=1;
						}
							
						
					}
				}
			}
		}
		Log.d(TAG,"items in list in cuaseListFromIssueId() : "+causeBeanList.size());
	}
	
	public static void sortedTipsList(){
		// Sort tips by weight, highest first
		Comparator<TipsList> comp = new Comparator<TipsList>() {  
		        @Override  
		        public int compare(TipsList e1, TipsList e2) {  
		            // Returns 1 when e1 weighs less, so higher weights come first. Equal weights
		            // compare as 0, and because Collections.sort is stable, such tips keep their
		            // current relative order.
		            return e1.getWeight() < e2.getWeight() ? 1  
		                    : (e1.getWeight() == e2.getWeight() ? 0 : -1);  
		        }  
		    };
		    
		    Collections.sort(Globals.arrayList_Tip_Filter, comp);  
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		exitAppAnimate();
	}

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
		if(Globals.wasHomeButtonPressed==1){
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed=0;
		}
		
		if(issueNames==null){
			issueNames= new ArrayList<String>();
		}
		
		// An empty list means the names must be rebuilt: first from the saved "issueNames" (an
		// empty list if absent), then from the current global issues.
		if (issueNames.size() == 0) {
			SharedPreferences settings = getSharedPreferences(
					IssueActivity.SHARED_PREFS_FILE, 0);
			try {
				issueNames = (ArrayList) ObjectSerializer
						.deserialize(settings.getString("issueNames", ObjectSerializer.serialize(new ArrayList<String>())));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Log.d(TAG,"====size of list in global is : "+Globals.arrayList_Issue.size());
			for(int i=0;i<Globals.arrayList_Issue.size();i++){
				Log.d(TAG,"loop is "+i+" issue is : "+Globals.arrayList_Issue.get(i).getName());
				if(Globals.arrayList_Issue.get(i).getName().trim().length()>0)
					issueNames.add(Globals.arrayList_Issue.get(i).getName());
			}
			
			// If there are still no issues to show, the dashboard is brought forward with
			// CLEAR_TOP.
			if(Globals.arrayList_Issue.size()==0 ||issueNames.size()==0){		
				Log.d(TAG,"====size of list in global is still zero");
				
				Intent home = new Intent(this, DashboardActivity.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(
				IssueActivity.SHARED_PREFS_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		try {
			// Saves the current names as one serialized string, which onResume reads when its list
			// is empty. commit writes synchronously before onStop returns.
			editor.putString("issueNames", ObjectSerializer.serialize(issueNames));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	
}
