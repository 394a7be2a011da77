/*
 * Presents three tip filters as a single-choice list and, when Done is pressed, re-sorts the
 * shared Globals.arrayList_Tip_Filter in place by the chosen field before returning to
 * DashboardActivity. onItemClick records the tapped row in selectedItem, and onOptionsItemSelected
 * reads it back to pick rating, favourite or getting-started ordering and to report that filter to
 * TrackingHelper. onItemClick writes to doneMenu, which is assigned only in onPrepareOptionsMenu,
 * so the menu must be prepared before a row is tapped. onUserLeaveHint sets
 * Globals.wasHomeButtonPressed, and onResume reads and clears it to restart tracking.
 */
package com.pelletix.advilPM.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.sleephelp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TipsFilterActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The fully qualified class name, used as the tag on every log line in this class.
	 */
	private static final String TAG = TipsFilterActivity.class.getName();

	/**
	 * Holds the three filter labels; onOptionsItemSelected matches against the same literal text,
	 * so renaming a label here needs the same change there.
	 */
	private ArrayList<String> filterArrayList;
	private ArrayAdapter<String> listAdapter;
	private ListView filterList;
	/**
	 * Null until onPrepareOptionsMenu runs, and refreshed each time that method runs.
	 */
	private MenuItem doneMenu;

	// This is the variable which will hold the position of the selected item
	// caught with the help of onItemClick
	public int selectedItem = -1;

	@Override
	public void onCreate(Bundle savedstate) {
		super.onCreate(savedstate);
		setContentView(R.layout.tip_filters);
		// Reset to -1 so that Done does nothing until a row has been tapped in this instance.
		selectedItem = -1;

		/*
		 * Setting Actionbar background image
		 */
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_nav_actionbar));

		getSupportActionBar().setTitle("Filter Sleep Tips");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		filterList = (ListView) findViewById(R.id.list_tip_filters);

		filterArrayList = new ArrayList<String>();
		filterArrayList.add("Most Popular Tips");
		filterArrayList.add("Getting Started Tips");
		filterArrayList.add("My Favorite Tips");

		// The multiple-choice row layout draws a check mark on every row, but CHOICE_MODE_SINGLE
		// below lets only one row be checked at a time.
		listAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice,
				filterArrayList);

		filterList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		filterList.setAdapter(listAdapter);
		filterList.setOnItemClickListener(this);
		// Paired with the close-screen events pushed when Done or the terms item starts another
		// activity.
		GTMUtils.pushOpenScreenEvent(this, "TipsFilterActivity");
	}
	/*
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, " clicked");

		// The position indexes filterArrayList, so 0 is popular, 1 is getting started and 2 is
		// favourite.
		selectedItem = position;
		doneMenu.setTitle("Done");

		Log.d(TAG, "selected item position is : " + position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.information_screen_menu_done,
				menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		doneMenu = menu.findItem(R.id.done);
		doneMenu.setTitle("Done");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		case R.id.done: {

			// With -1 nothing is sorted or started, and the case falls through to the super call
			// only.
			if (selectedItem != -1) {
				String selectedName = (String) filterList
						.getItemAtPosition(selectedItem);
				// The first label is compared ignoring case and the other two exactly; a label
				// that matches none still starts the dashboard unsorted.
				if (selectedName.equalsIgnoreCase("Getting Started Tips")) {
					settingGetStartedTips();
					TrackingHelper.trackTipFilterUsed("Getting Started Tips");
				} else if (selectedName.equals("Most Popular Tips")) {
					settingMostPopularTips();
					TrackingHelper.trackTipFilterUsed("Most Popular Tips");
				} else if (selectedName.equals("My Favorite Tips")) {
					settingFaviorateTips();
					TrackingHelper.trackTipFilterUsed("My Favorite Tips");
				}

				// The shared list has already been reordered by this point; CLEAR_TOP closes the
				// activities above an existing DashboardActivity in the task, including this one.
				Intent intent = new Intent(TipsFilterActivity.this,
						DashboardActivity.class);
				intent.putExtra("FromFilterActivityFiltered", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				GTMUtils.pushCloseScreenEvent(this, "TipsFilterActivity");
			}
			break;
		}
		case R.id.termsPrivacy: {
			Log.d(TAG, "Terms Privacy clicked");

			Intent myIntent = new Intent(this, TermsPrivacyActivity.class);
			myIntent.putExtra("showButtons", false);
			startActivity(myIntent);
			GTMUtils.pushCloseScreenEvent(this, "TipsFilterActivity");
			break;
		}

		}
		// Every case, including home and Done, ends with the superclass call, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sorts the shared list by rating, highest first: the comparator returns 1 when the first
	 * rating is lower, so ratings 3, 5, 1 become 5, 3, 1. Collections.sort is stable, so tips with
	 * equal ratings keep their previous relative order.
	 */
	public void settingMostPopularTips() {
		// descending by rating
		Comparator<TipsList> comp = new Comparator<TipsList>() {

			@Override
			public int compare(TipsList arg0, TipsList arg1) {
				int x = arg0.getRating();
				int y = arg1.getRating();
				// Comparing rather than subtracting means extreme int values cannot overflow the
				// result.
				return (x < y ? 1 : (x == y ? 0 : -1));
			}

		};

		Collections.sort(Globals.arrayList_Tip_Filter, comp);

	}

	/**
	 * Same descending, stable sort keyed on getIsFav, with every tip's value logged before and
	 * after sorting.
	 */
	public void settingFaviorateTips() {
		for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {
			Log.d(TAG, "in fav before sort "
					+ Globals.arrayList_Tip_Filter.get(i).getIsFav());
		}
		Comparator<TipsList> comp = new Comparator<TipsList>() {

			@Override
			public int compare(TipsList arg0, TipsList arg1) {
				int x = arg0.getIsFav();
				int y = arg1.getIsFav();
				return (x < y ? 1 : (x == y ? 0 : -1));
			}

		};

		Collections.sort(Globals.arrayList_Tip_Filter, comp);

		for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {
			Log.d(TAG, "in fav after sort "
					+ Globals.arrayList_Tip_Filter.get(i).getIsFav());
		}

	}

	/**
	 * Same descending, stable sort keyed on getIsGetStarted, so tips with larger values move to
	 * the front.
	 */
	public void settingGetStartedTips() {
		Comparator<TipsList> comp = new Comparator<TipsList>() {

			@Override
			public int compare(TipsList arg0, TipsList arg1) {
				int x = arg0.getIsGetStarted();
				int y = arg1.getIsGetStarted();
				return (x < y ? 1 : (x == y ? 0 : -1));
			}

		};

		Collections.sort(Globals.arrayList_Tip_Filter, comp);

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		exitAppAnimate();
	}

	/**
	 * Inspects only the second entry of the running-task list. If its base activity's short name
	 * contains this package name, it sets the shared flag, configures measurement when no tracking
	 * server is set, then stops tracking and resets the timers.
	 */
	private void exitAppAnimate() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am
				.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < runningTaskInfo.size(); i++) {
			if (i == 1) {
				if (runningTaskInfo.get(i).baseActivity.toShortString()
						.indexOf(getPackageName()) > -1) {
					Globals.wasHomeButtonPressed = 1;
					Log.d(TAG, "Home Button was pressed");
					// ADD HOME BUTTON TRACKING CODE
					ADMS_Measurement myAdmsMeasurement = ADMS_Measurement
							.sharedInstance();
					if (myAdmsMeasurement.getTrackingServer() == null) {
						TrackingHelper.configureAppMeasurement(this);
					}
					TrackingHelper.stopActivity();
					TrackingHelper.resetTimers();
					// Leaves the loop after the first match, so the tracking calls run at most
					// once per hint.
					break;
				}
			}
		}
	}

	/**
	 * Ensures measurement is configured, then restarts tracking only if exitAppAnimate set the
	 * flag; clearing the flag to 0 stops later resumes from starting tracking again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ADMS_Measurement myAdmsMeasurement = ADMS_Measurement.sharedInstance();
		if (myAdmsMeasurement.getTrackingServer() == null) {
			TrackingHelper.configureAppMeasurement(this);
		}
		if (Globals.wasHomeButtonPressed == 1) {
			TrackingHelper.startActivity(this);
			Globals.wasHomeButtonPressed = 0;
		}
	}
	
}
