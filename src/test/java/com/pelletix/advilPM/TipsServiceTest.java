/*
 * Exercises the app's network paths against the tips service that TestApp runs on a local port.
 * These are the dashboard's merge of service tips, the detail screen's favourite, rating, email
 * and sharing buttons, a fresh download into an empty database, and coupon mail. Background work
 * is awaited with waitFor, which polls a condition while idling the main looper. A finished task
 * shows up as its progress dialog closing. tip reads the in-memory filtered list the screens use,
 * while storedTip reloads the tips from the database, so each check can compare the two.
 */
package com.pelletix.advilPM;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import com.facebook.FacebookActivity;
import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.TipDetails;
import com.pelletix.advilPM.beans.Issue;
import com.pelletix.advilPM.beans.Tip;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.database.DBAdapter;
import com.pelletix.advilPM.webservices.GetTips;
import com.pelletix.advilPM.webservices.SubmitCoupon;
import com.pelletix.advilPM.webservices.UpdateTips;
import com.pelletix.sleephelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The app's calls to the tips service running beside it. */
@RunWith(RobolectricTestRunner.class)
public class TipsServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Lets the app's background task run and its result reach the main thread. */
	static void waitFor(BooleanSupplier done) {
		// Gives up after ten seconds. Each 20 ms pause lets the background thread work, and the
		// idle that follows runs whatever it posted to the main thread.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(getMainLooper()).idle();
		}
	}

	private static boolean progressDone() {
		// Takes the latest dialog to be the task's progress dialog and counts the task as done
		// once that dialog is no longer showing.
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	private static TipsList tip(int tId) {
		for (TipsList tip : Globals.arrayList_Tip_Filter) {
			if (tip.gettId() == tId) {
				return tip;
			}
		}
		throw new AssertionError("no tip " + tId);
	}

	private Tip storedTip(int tid) {
		// Refills Globals.arrayList_Tip from the database, so the answer reflects what was written
		// rather than the copy in memory.
		DBAdapter db = new DBAdapter(app).open();
		db.syncTipsFromDatabase();
		db.close();
		for (Tip tip : Globals.arrayList_Tip) {
			if (tip.getTid() == tid) {
				return tip;
			}
		}
		throw new AssertionError("no stored tip " + tid);
	}

	/** The bundled tips on the dashboard, without the once-per-start update. */
	private void loadBundledTips() {
		Globals.toSync = 0;
		Robolectric.buildActivity(DashboardActivity.class).setup();
		// Only this first start skips the update. toSync goes back to 1 so that a later start in
		// the same test does call the service.
		Globals.toSync = 1;
	}

	private TipDetails details(int tId) {
		loadBundledTips();
		// The details screen picks its tip from the tID extra.
		return Robolectric.buildActivity(TipDetails.class, new Intent(app, TipDetails.class).putExtra("tID", tId)).setup().get();
	}

	@Test
	public void dashboardUpdateMergesServiceTipsAndKeepsFavourites() {
		loadBundledTips();
		DBAdapter db = new DBAdapter(app).open();
		// Marks tip 2 as a favourite in the database before the update, to show that the merge
		// keeps it.
		db.updateIsFav(2, 1);
		db.close();

		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		ListView list = (ListView) dashboard.findViewById(R.id.list_tips);
		// A count of 17 means the service's new tip 17 has been merged onto the 16 bundled ones.
		// Tip 1's text is replaced by the service's text as well.
		waitFor(() -> list.getAdapter().getCount() == 17);
		assertTrue(tip(1).getShortText().contains("blue light"));
		assertEquals("Sleep after a night shift", tip(17).getTitle());
		assertEquals(1, tip(2).getIsFav());
		boolean issueStored = false;
		for (Issue issue : Globals.arrayList_Issue) {
			// The new tip's issue must be stored too, matched by its name and by the id the tip
			// points to.
			issueStored |= issue.getName().equals("Shift Work") && issue.get_id() == tip(17).getIssueId();
		}
		assertTrue(issueStored);
	}

	@Test
	public void unreachableServiceLeavesTheListAsItWas() throws Exception {
		loadBundledTips();
		// Stopping the service makes the update fail. The finally block restarts it on the same
		// port, because the service address TestApp sets once per JVM includes that port.
		TestApp.SERVICE.stop();
		try {
			DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
			waitFor(TipsServiceTest::progressDone);
			assertEquals(16, ((ListView) dashboard.findViewById(R.id.list_tips)).getAdapter().getCount());
		} finally {
			TestApp.SERVICE.start(TestApp.servicePort);
		}
	}

	@Test
	public void getTipsLoadsAllServiceTipsIntoEmptyDatabase() {
		// No bundled load comes first here, so the database holds only the service's tips, three
		// of them, including tip 17.
		new GetTips().getdata(app);
		assertEquals("Sleep after a night shift", storedTip(17).getTitle());
		assertEquals(3, Globals.arrayList_Tip.size());
	}

	@Test
	public void favouriteGoesOnAndOff() {
		TipDetails details = details(3);
		ToggleButton fav = (ToggleButton) details.findViewById(R.id.butn_is_fave);
		// Each click flips the flag in memory and in the database and swaps the button image. The
		// second click undoes all three.
		fav.performClick();
		assertEquals(1, tip(3).getIsFav());
		assertEquals(1, storedTip(3).getIsFav());
		assertEquals(R.drawable.button_fav_active, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		assertEquals(0, tip(3).getIsFav());
		assertEquals(0, storedTip(3).getIsFav());
		assertEquals(R.drawable.button_fav_inactive, shadowOf(fav.getBackground()).getCreatedFromResId());
	}

	@Test
	public void ratingStoresTheServiceAverage() {
		TipDetails details = details(2);
		RatingBar bar = (RatingBar) details.findViewById(R.id.ratingBar_tip_details);
		bar.setRating(4);
		// Calls onRatingChanged as if the user made the change. The tip then takes the average the
		// service returns, 4 here, in memory, in the database and on the bar.
		details.onRatingChanged(bar, 4, true);
		waitFor(TipsServiceTest::progressDone);
		assertEquals(4, tip(2).getRating());
		assertEquals(4, storedTip(2).getAverageRating());
		assertEquals(4f, bar.getRating(), 0f);
	}

	@Test
	public void favouriteAndRatingWorkWhileAnUpdateHasAddedATip() {
		TipDetails details = details(2);
		new UpdateTips().getdata(app);
		// The update adds a tip to the stored list but not to the filtered one, so the two lists
		// differ in size by one while the details screen still works by tip id.
		assertEquals(Globals.arrayList_Tip_Filter.size() + 1, Globals.arrayList_Tip.size());
		details.findViewById(R.id.butn_is_fave).performClick();
		assertEquals(1, tip(2).getIsFav());
		RatingBar bar = (RatingBar) details.findViewById(R.id.ratingBar_tip_details);
		bar.setRating(4);
		details.onRatingChanged(bar, 4, true);
		waitFor(TipsServiceTest::progressDone);
		assertEquals(4, tip(2).getRating());
		assertEquals(4f, bar.getRating(), 0f);
	}

	@Test
	public void refusedOrOfflineRatingPutsTheOldOneBack() {
		TipDetails details = details(5);
		RatingBar bar = (RatingBar) details.findViewById(R.id.ratingBar_tip_details);
		int old = tip(5).getRating();
		bar.setRating(1);
		// For tip 5 the rating is refused, so the bar returns to the old value with an error
		// toast, and the database keeps the old average.
		details.onRatingChanged(bar, 1, true);
		waitFor(TipsServiceTest::progressDone);
		assertEquals(old, bar.getRating(), 0f);
		assertEquals(app.getString(R.string.rating_not_changed_due_to_some_error), ShadowToast.getTextOfLatestToast());
		assertEquals(old, storedTip(5).getAverageRating());

		// With no active network the rating is turned down at once, so this step needs no waiting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bar.setRating(2);
		details.onRatingChanged(bar, 2, true);
		assertEquals(old, bar.getRating(), 0f);
		assertEquals(app.getString(R.string.internet_connection_required), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailOffersTheTipInAChooser() {
		TipDetails details = details(3);
		details.findViewById(R.id.butn_email_tip_details).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(app.getString(R.string.sleep_tip), email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body ends with the tip's short text after a blank line.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + tip(3).getShortText()));
	}

	@Test
	public void facebookNeedsNetworkThenStartsLogin() {
		TipDetails details = details(3);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored before the second click.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		details.findViewById(R.id.butn_facebook_tip_details).performClick();
		assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(details).getNextStartedActivity());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		details.findViewById(R.id.butn_facebook_tip_details).performClick();
		// With a network, the share button starts the sharing library's login activity for a
		// result.
		assertEquals(FacebookActivity.class.getName(),
				shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void couponMailIsSentToTheService() {
		// A non-empty address gets Success, and the service logs the address with the code. An
		// empty address gets Failure, and nothing is logged for its code.
		assertEquals("Success", new SubmitCoupon().mailCoupon("sam@mail.example", "C-42").getResult().getStatus());
		assertTrue(TestApp.SERVICE.mails().contains("sam@mail.example C-42"));
		assertEquals("Failure", new SubmitCoupon().mailCoupon("", "C-43").getResult().getStatus());
		assertFalse(TestApp.SERVICE.mails().contains(" C-43"));
	}
}
