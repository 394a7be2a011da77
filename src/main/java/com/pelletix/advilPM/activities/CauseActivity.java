/*
 * Shows the causes of the issue chosen in IssueActivity as a multiple-choice list and turns the
 * user's picks into a re-ranked tip list. The cause list is the static
 * IssueActivity.causeBeanList, shared by reference, so list positions line up with its indices. On
 * Done, each tip in Globals.arrayList_Tip_Filter whose cause was checked gains one weight, the
 * tips are sorted heaviest first, and DashboardActivity is brought to the front with an extra that
 * tells whether any cause was picked. onResume rebuilds the list, or sends the user to the
 * dashboard if the shared list is null, and onStop serializes the list into the "SleepHelp"
 * preferences. If building the list throws, the logcat buffer is dumped to a file.
 */
package com.pelletix.advilPM.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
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

public class CauseActivity extends SherlockActivity {

	private static final String TAG = CauseActivity.class.getName();
	private static final String SHARED_PREFS_FILE = "SleepHelp";
	private ListView causeListView;
	/**
	 * Static so increaseWeightForCauses can read it; it holds the same list object as
	 * IssueActivity.causeBeanList.
	 */
	public static ArrayList<Cause> causeBeanList;
	/**
	 * Recreated on every Done press and read by increaseWeightForCauses, so it must be filled
	 * before that call.
	 */
	public static ArrayList<Cause> checkedCauseBeanList;
	private Bundle bundle = null;
	private String selectedIssue = null;
	private ArrayList<String> causeList;
	private ArrayAdapter<String> listAdapter;
	SharedPreferences appInfo;

	@Override
	public void onCreate(Bundle savedstate) {

		super.onCreate(savedstate);

		setContentView(R.layout.cause_list);

		getSupportActionBar().setTitle(R.string.related_causes);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_nav_actionbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		causeList = new ArrayList<String>();
		// A reference rather than a copy, so index i here matches row i in the list view.
		causeBeanList = IssueActivity.causeBeanList;

		causeListView = (ListView) findViewById(R.id.list_cause);

		bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("issueName")) {
			selectedIssue = bundle.getString("issueName");
		}
		// If causeBeanList is null, size() throws, and the catch below writes the log dump instead
		// of showing a list.
		try {
			Log.d(TAG, "size of list in activity is : " + causeBeanList.size());
			for (int i = 0; i < causeBeanList.size(); i++) {
				Log.d(TAG, "loop is " + i + " cause is : "
						+ causeBeanList.get(i).getName());
				causeList.add(causeBeanList.get(i).getName());
			}
			listAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_multiple_choice, causeList);
			causeListView
					.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			causeListView.setAdapter(listAdapter);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "log writing outer catch block ");
			try {
				Log.d(TAG, "log writing outer catch block 1");
				// A relative path, resolved against the process's working directory.
				File filename = new File("sdcard/AdvilPM_logCauses.log");

				// createNewFile returns false when the file already exists, so the old file is
				// deleted and recreated to start empty.
				if (!filename.createNewFile()) {
					Log.d(TAG, "deleting the file");
					if (filename.delete()) {
						Log.d(TAG, "deleted the file");
						filename.createNewFile();
					}
				}

				// -d dumps the current buffer and exits, and -f sends it to the file; exec starts
				// the process without waiting for it.
				String cmd = "logcat -d -v threadtime -f "
						+ filename.getAbsolutePath();
				Runtime.getRuntime().exec(cmd);
			} catch (IOException ioe) {
				Log.d(TAG, "log writing catch block ");
				ioe.printStackTrace();
			}
		}

		GTMUtils.pushOpenScreenEvent(this, "CauseActivity");

		TrackingHelper.configureAppMeasurement(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.information_screen_menu_done,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:

			finish();
			break;

		case R.id.done:

			checkedCauseBeanList = new ArrayList<Cause>();
			Log.d(TAG, "in on click is : ");

			// Positions match causeBeanList indices because the adapter was filled in the same
			// order; unchecked rows read as false.
			SparseBooleanArray sparseArry = causeListView
					.getCheckedItemPositions();
			for (int i = 0; i < causeBeanList.size(); i++) {

				if (sparseArry.get(i)) {
					checkedCauseBeanList.add(causeBeanList.get(i));
					Log.d(TAG, "checked cause is : "
							+ causeBeanList.get(i).getName());
				}
			}
			Log.d(TAG, "checked cause list size : "
					+ checkedCauseBeanList.size());

			// Weights change and causes are tracked only when at least one cause is checked; the
			// tips are re-sorted either way.
			if (checkedCauseBeanList.size() > 0) {

				increaseWeightForCauses();
				sortedTipsList();
				Intent i = new Intent(getApplicationContext(),
						DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The extra set here marks the path with checked causes; the other branch sets
				// "FromCauseActivityUnselected" instead.
				i.putExtra("FromCauseActivity", true);
				for (Cause cause : checkedCauseBeanList) {
					TrackingHelper.trackCauseUsedToFilterTips(cause.getName());
					Log.d(TAG, "cause array :" + cause.getName());
				}
				// The issue is tracked once, after one tracking call per checked cause.
				TrackingHelper.trackIssueUsedToFilterTips(selectedIssue);
				startActivity(i);

				GTMUtils.pushCloseScreenEvent(this, "CauseActivity");
			} else {

				sortedTipsList();
				Intent i = new Intent(getApplicationContext(),
						DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("FromCauseActivityUnselected", true);
				startActivity(i);
				GTMUtils.pushCloseScreenEvent(this, "CauseActivity");
			}
			break;

		case R.id.termsPrivacy:

			Log.d(TAG, "Terms Privacy clicked");
			Intent myIntent = new Intent(this, TermsPrivacyActivity.class);
			myIntent.putExtra("showButtons", false);
			startActivity(myIntent);
			GTMUtils.pushCloseScreenEvent(this, "CauseActivity");
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * For each tip, compares its cause id with each checked cause's id and adds 1 to the tip's
	 * weight on the first match, then stops, so a tip gains at most 1 per call even if a cause
	 * appears twice. For example, tips with cause ids 3, 5, 3 and checked ids {3} raise the first
	 * and third tips by one each. Weights are never reset here, so repeated calls keep adding.
	 */
	public static void increaseWeightForCauses() {

		for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {

			for (int j = 0; j < checkedCauseBeanList.size(); j++) {

				if (Globals.arrayList_Tip_Filter.get(i).getCauseId() == checkedCauseBeanList
						.get(j).get_id()) {
					Log.d(TAG,
							"in weightedTips()  cause id match found: cause id is :"
									+ Globals.arrayList_Tip_Filter.get(i)
											.getCauseId());
					Globals.arrayList_Tip_Filter.get(i).setWeight(
							Globals.arrayList_Tip_Filter.get(i).getWeight() + 1);

					break;
				}
			}
		}
		Log.d(TAG, "in increaseWeightForCauses global tips size :"
				+ Globals.arrayList_Tip_Filter.size());
	}

	/**
	 * Collections.sort is stable, so tips of equal weight keep their earlier order; weights 0, 2,
	 * 1 come out as 2, 1, 0.
	 */
	public static void sortedTipsList() {

		// sorts tips by descending weight
		Comparator<TipsList> comp = new Comparator<TipsList>() {

			@Override
			public int compare(TipsList arg0, TipsList arg1) {
				int a = arg0.getWeight();
				int b = arg1.getWeight();
				return a < b ? 1 : a == b ? 0 : -1;
			}

		};

		Collections.sort(Globals.arrayList_Tip_Filter, comp);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Code should only launch when the user actually leaves
		// the app and not when launching activities within the
		// app like the exit threshold or a help screen
		exitAppAnimate();
	}

	/**
	 * Same leave-detection as the settings screen: only the second entry of the recent-task list
	 * is checked against this package.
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

	@Override
	protected void onResume() {

		super.onResume();

		// Ensure AppMeasurement has been configured on threads brought in from
		// the background.
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		if (adms.getTrackingServer() == null) {
			TrackingHelper.configureAppMeasurement(this);
		}

		// Code for app default state
		if (Globals.wasHomeButtonPressed == 1) {
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed = 0;
		}

		// A null shared list leaves nothing to show, so the user is sent to the dashboard, which
		// CLEAR_TOP brings back if it is already on the stack.
		if (IssueActivity.causeBeanList == null) {

			Log.d(TAG, "====size of causeBeanList list is still zero");
			Intent home = new Intent(this, DashboardActivity.class);
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(home);
		} else {

			// Rebuilds the adapter from the current shared list on each resume, repeating
			// onCreate's setup, including the log dump if it fails.
			causeBeanList = IssueActivity.causeBeanList;
			causeList = new ArrayList<String>();
			bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("issueName")) {
				selectedIssue = bundle.getString("issueName");
			}
			try {
				Log.d(TAG, "size of list in activity is : "
						+ causeBeanList.size());
				for (int i = 0; i < causeBeanList.size(); i++) {
					Log.d(TAG, "loop is " + i + " cause is : "
							+ causeBeanList.get(i).getName());
					causeList.add(causeBeanList.get(i).getName());
				}
				listAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_multiple_choice,
						causeList);
				causeListView
						.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				causeListView.setAdapter(listAdapter);

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "log writing outer catch block ");
				try {
					Log.d(TAG, "log writing outer catch block 1");
					File filename = new File("sdcard/AdvilPM_logCauses.log");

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
				} catch (IOException ioe) {
					Log.d(TAG, "log writing catch block ");
					ioe.printStackTrace();
				}
			}
		}
	}

	 @Override
	    protected void onStop(){

	        super.onStop();

	        SharedPreferences prefs = this.getSharedPreferences(
	            SHARED_PREFS_FILE, 0); //0 for private
	        SharedPreferences.Editor editor = prefs.edit();
	        try {
				// The list is stored as a serialized string under "causeBeanList"; if serializing
				// fails the error is only logged and commit still runs without that value.
				editor.putString("causeBeanList", ObjectSerializer.serialize(causeBeanList));
			} catch (IOException e) {
				e.printStackTrace();
			}

	        editor.commit();
	    }
}
