/*
 * Checks how the dashboard's tip order responds to the filter screen, to a chosen sleep problem
 * and its causes, and to the personal settings used in the weighting. Before each test the
 * dashboard is started once with toSync at 0, which loads the bundled tips and issues into the
 * static lists. Screens are then driven as a user would drive them: click a row, press Done, and
 * build the dashboard from the intent that screen started. After that,
 * Globals.arrayList_Tip_Filter holds the resulting order. The issue and cause screens also save
 * their lists into the SleepHelp preferences when stopped.
 */
package com.pelletix.advilPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.pelletix.advilPM.activities.CauseActivity;
import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.IssueActivity;
import com.pelletix.advilPM.activities.PersonalSettingsActivity;
import com.pelletix.advilPM.activities.TipsFilterActivity;
import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.IssueCauseMapping;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.utils.ObjectSerializer;
import com.pelletix.sleephelp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Filters, sleep problems and causes, and the personal settings they weigh. */
@RunWith(RobolectricTestRunner.class)
public class SortingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loadBundledTips() {
		Globals.toSync = 0;
		Robolectric.buildActivity(DashboardActivity.class).setup();
	}

	/**
	 * Returns the tip ids in the filtered list's current order, which is the order the dashboard
	 * shows.
	 */
	private static List<Integer> order() {
		List<Integer> ids = new ArrayList<Integer>();
		for (TipsList tip : Globals.arrayList_Tip_Filter) {
			ids.add(tip.gettId());
		}
		return ids;
	}

	/**
	 * Finds an issue's id by its name rather than by its position. A name not in the list fails
	 * the test.
	 */
	private static int issueId(String name) {
		for (com.pelletix.advilPM.beans.Issue issue : Globals.arrayList_Issue) {
			if (issue.getName().equals(name)) {
				return issue.get_id();
			}
		}
		throw new AssertionError(name);
	}

	/** Clicks a row, then Done, and returns the dashboard the screen opens, with its list. */
	private static ListView clickThenDone(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		// Passes the row index as both the position and the id, together with the row's child
		// view.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(screen).clickMenuItem(R.id.done);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Done must start the dashboard, which is read here from the intents the screen started.
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
		return (ListView) dashboard.findViewById(R.id.list_tips);
	}

	@Test
	public void filtersReorderTheDashboard() {
		TipsFilterActivity filter = Robolectric.buildActivity(TipsFilterActivity.class).setup().get();
		shadowOf(filter).clickMenuItem(R.id.done);
		// With no filter chosen, Done starts nothing.
		assertNull(shadowOf(filter).getNextStartedActivity());

		ListView dashboardList = clickThenDone(filter, R.id.list_tip_filters, 0);
		// Row 0 is the rating filter. All 16 tips stay, sorted from the highest rating to the
		// lowest, with a 5 at the top.
		assertEquals(16, dashboardList.getAdapter().getCount());
		assertEquals(5, ((TipsList) dashboardList.getAdapter().getItem(0)).getRating());
		for (int i = 1; i < Globals.arrayList_Tip_Filter.size(); i++) {
			assertTrue(Globals.arrayList_Tip_Filter.get(i - 1).getRating() >= Globals.arrayList_Tip_Filter.get(i).getRating());
		}

		filter = Robolectric.buildActivity(TipsFilterActivity.class).setup().get();
		dashboardList = clickThenDone(filter, R.id.list_tip_filters, 1);
		// Row 1 puts the get-started tips first, so the first six all carry that flag.
		for (int i = 0; i < 6; i++) {
			assertEquals(1, ((TipsList) dashboardList.getAdapter().getItem(i)).getIsGetStarted());
		}

		// Marks the tip at position 10 as a favourite in memory only. The favourites filter in row
		// 2 must then move that tip to the top.
		Globals.arrayList_Tip_Filter.get(10).setIsFav(1);
		int favourite = Globals.arrayList_Tip_Filter.get(10).gettId();
		filter = Robolectric.buildActivity(TipsFilterActivity.class).setup().get();
		dashboardList = clickThenDone(filter, R.id.list_tip_filters, 2);
		assertEquals(favourite, ((TipsList) dashboardList.getAdapter().getItem(0)).gettId());
	}

	@Test
	public void causesChosenForAnIssueWeighTheDashboard() throws Exception {
		PersonalSettingsActivity personal = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
		// Stores female now, since the weighting of the causes below counts gender.
		personal.findViewById(R.id.female).performClick();

		ActivityController<IssueActivity> issues = Robolectric.buildActivity(IssueActivity.class).setup();
		ListView issueList = (ListView) issues.get().findViewById(R.id.list_issues);
		// Eight issues are listed, with Preparing for Bed first. Clicking that issue, which has
		// causes, opens the cause screen rather than the dashboard.
		assertEquals(8, issueList.getAdapter().getCount());
		assertEquals("Preparing for Bed", issueList.getAdapter().getItem(0));
		issueList.performItemClick(null, 0, 0);
		Intent causeIntent = shadowOf(issues.get()).getNextStartedActivity();
		assertEquals(CauseActivity.class.getName(), causeIntent.getComponent().getClassName());
		// After pause and stop, all eight issue names are read back, serialized, from the
		// SleepHelp file.
		issues.pause().stop();
		@SuppressWarnings("unchecked")
		List<String> savedIssues = (List<String>) ObjectSerializer.deserialize(
				app.getSharedPreferences("SleepHelp", 0).getString("issueNames", null));
		assertEquals(8, savedIssues.size());

		ActivityController<CauseActivity> causes = Robolectric.buildActivity(CauseActivity.class, causeIntent).setup();
		ListView causeList = (ListView) causes.get().findViewById(R.id.list_cause);
		// Preparing for Bed has two causes in this order, so row 1 is Caffeine.
		assertEquals("Screens", causeList.getAdapter().getItem(0));
		assertEquals("Caffeine", causeList.getAdapter().getItem(1));
		assertEquals(2, causeList.getAdapter().getCount());
		// Caffeine, Preparing for Bed, female, quiet: tip 2 weighs 4 and leads.
		clickThenDone(causes.get(), R.id.list_cause, 1);
		assertEquals(2, order().get(0).intValue());
		assertEquals(4, Globals.arrayList_Tip_Filter.get(0).getWeight());
		// The weights must not rise down the list, so the leading tip's 4 is the largest weight.
		for (int i = 1; i < Globals.arrayList_Tip_Filter.size(); i++) {
			assertTrue(Globals.arrayList_Tip_Filter.get(i - 1).getWeight() >= Globals.arrayList_Tip_Filter.get(i).getWeight());
		}
		// Stopping the cause screen saves its cause beans in display order, so entry 1 is
		// Caffeine.
		causes.pause().stop();
		@SuppressWarnings("unchecked")
		List<Cause> savedCauses = (List<Cause>) ObjectSerializer.deserialize(
				app.getSharedPreferences("SleepHelp", 0).getString("causeBeanList", null));
		assertEquals("Caffeine", savedCauses.get(1).getName());
	}

	@Test
	public void issueWithoutCausesGoesStraightToTheSortedDashboard() {
		IssueActivity issues = Robolectric.buildActivity(IssueActivity.class).setup().get();
		ListView issueList = (ListView) issues.findViewById(R.id.list_issues);
		// Row 7 is Travel Tips, which has no causes. The click goes straight to the dashboard and
		// sorts the filtered list at once, with no Done press.
		issueList.performItemClick(null, 7, 7);
		assertEquals("Travel Tips", issueList.getAdapter().getItem(7));
		Intent next = shadowOf(issues).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		// No gender stored: Travel tip 15 (new) and tip 16 (quiet) both weigh 2 and lead.
		assertEquals(15, order().get(0).intValue());
		assertEquals(16, order().get(1).intValue());
		assertEquals(2, Globals.arrayList_Tip_Filter.get(1).getWeight());
		// Every tip after the two leaders weighs less than 2, so no third tip ties them.
		assertTrue(Globals.arrayList_Tip_Filter.get(2).getWeight() < 2);
	}

	@Test
	public void causeListHoldsEachNamedCauseOnce() {
		// Adds a second mapping from Preparing for Bed to the cause of the first bundled tip. Even
		// with that repeat, the cause list must still hold two entries.
		int preparing = issueId("Preparing for Bed");
		IssueCauseMapping duplicate = new IssueCauseMapping();
		duplicate.setIssueId(preparing);
		duplicate.setCauseId(Globals.arrayList_Tip.get(0).getCauseId());
		Globals.arrayList_IssueCauseMapping.add(duplicate);
		IssueActivity.causeListFromIssueId(preparing);
		assertEquals(2, IssueActivity.causeBeanList.size());

		// Travel Tips maps to no cause, so the list is rebuilt empty rather than left holding the
		// previous two.
		IssueActivity.causeListFromIssueId(issueId("Travel Tips"));
		assertEquals(0, IssueActivity.causeBeanList.size());
	}

	@Test
	public void personalSettingsAreStoredAndShownAgain() {
		PersonalSettingsActivity personal = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
		// Chooses male, then noise level 2. A swipe from x 300 to 100 then flips to the second
		// page, and that page marks its second indicator.
		personal.findViewById(R.id.male).performClick();
		((SeekBar) personal.findViewById(R.id.seekBar)).setProgress(2);
		personal.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		personal.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, ((ViewFlipper) personal.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertEquals(R.id.rb_personal_2, ((RadioGroup) personal.findViewById(R.id.rg)).getCheckedRadioButtonId());
		// Both choices land in the default preferences at once, under gender and noise_progress.
		assertEquals("male", PreferenceManager.getDefaultSharedPreferences(app).getString("gender", null));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("noise_progress", 0));

		// A new instance restores the seek bar and shows the male button in its active look, both
		// from the stored values.
		PersonalSettingsActivity reopened = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
		assertEquals(2, ((SeekBar) reopened.findViewById(R.id.seekBar)).getProgress());
		assertEquals(R.drawable.button_male_active_2x,
				shadowOf(reopened.findViewById(R.id.male).getBackground()).getCreatedFromResId());
	}
}
