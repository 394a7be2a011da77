/*
 * Covers the app's start path. First, where the splash sends a user, based on the hasAccepted and
 * hasRun flags in myPrefs. Next, the one-time install reports sent to the tracking server that
 * TestApp runs. Then the terms screen's agree dialog and its link handling, and finally the
 * information pages. startSplash grants the phone-state permission, lets two seconds pass so the
 * splash moves on, and returns the class the splash started.
 */
package com.pelletix.advilPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.InformationScreensActivity;
import com.pelletix.advilPM.activities.SplashScreen;
import com.pelletix.advilPM.activities.TermsPrivacyActivity;
import com.pelletix.sleephelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The splash's routes, the install reports, the terms' agreement and the information screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences myPrefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

	private String startSplash() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Each call builds a fresh splash, so flags committed between calls change its route.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashRoutesByTermsAndFirstRun() {
		// With no flags set, the splash goes to the terms screen. With only hasAccepted, it goes
		// to the information screens. With both flags, it goes to the dashboard.
		assertEquals(TermsPrivacyActivity.class.getName(), startSplash());
		myPrefs.edit().putBoolean("hasAccepted", true).commit();
		assertEquals(InformationScreensActivity.class.getName(), startSplash());
		myPrefs.edit().putBoolean("hasRun", true).commit();
		assertEquals(DashboardActivity.class.getName(), startSplash());
	}

	@Test
	public void firstStartReportsTheInstallOnceToEachNetwork() throws Exception {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences adTheorent = app.getSharedPreferences("AdTheorent", Context.MODE_PRIVATE);
		startSplash();
		// The reports finish off the main thread, so the test polls up to 50 times at 100 ms, five
		// seconds in all, until both first-run flags turn false.
		for (int wait = 0; wait < 50 && (defaults.getBoolean("isFirstTime", true) || adTheorent.getBoolean("AdTheorent_First_Run", true)); wait++) {
			Thread.sleep(100);
		}
		assertFalse(defaults.getBoolean("isFirstTime", true));
		assertFalse(adTheorent.getBoolean("AdTheorent_First_Run", true));
		// Only requests made since this process's onCreate count. Sorting fixes their order, so
		// the download conversion path comes before the tracking path.
		List<String> reports = new ArrayList<String>(TestApp.adReportsSinceStart());
		Collections.sort(reports);
		assertEquals(2, reports.size());
		assertTrue(reports.get(0).startsWith("/a/conversion?app=com.pelletix.sleephelp&event=download"));
		assertTrue(reports.get(1).startsWith("/tracking/track_clickat-cpi-280.php?"));
		assertTrue(reports.get(1).contains("category=install"));

		// Running onCreate again resets the baseline as a new start would. With the first-run
		// flags now false, the second splash must report nothing within half a second.
		app.onCreate();
		startSplash();
		Thread.sleep(500);
		assertEquals(0, TestApp.adReportsSinceStart().size());
	}

	@Test
	public void deniedPhonePermissionClosesSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Request code 1 answered with a denial ends the splash.
		splash.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(splash.isFinishing());
	}

	@Test
	public void agreeingOpensInformationScreensWhoseDoneOpensDashboard() {
		TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class).setup().get();
		terms.findViewById(R.id.btn_agree).performClick();
		// Agree asks for confirmation. The positive button stores hasAccepted and moves on to the
		// information screens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(myPrefs.getBoolean("hasAccepted", false));
		Intent next = shadowOf(terms).getNextStartedActivity();
		assertEquals(InformationScreensActivity.class.getName(), next.getComponent().getClassName());

		InformationScreensActivity info = Robolectric.buildActivity(InformationScreensActivity.class, next).setup().get();
		// Four right-to-left swipes advance through five pages, so the fifth indicator is the one
		// checked.
		for (int page = 0; page < 4; page++) {
			info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
			info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(R.id.rb_info_5, ((RadioGroup) info.findViewById(R.id.rg)).getCheckedRadioButtonId());
		// On a first run, Done records hasRun and opens the dashboard.
		shadowOf(info).clickMenuItem(R.id.done);
		assertTrue(myPrefs.getBoolean("hasRun", false));
		assertEquals(DashboardActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void termsFromMenusHideAgreeAndRouteTheirLinks() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class,
				new Intent(app, TermsPrivacyActivity.class).putExtra("showButtons", false)).setup().get();
		assertEquals(View.GONE, terms.findViewById(R.id.btn_agree).getVisibility());
		WebView page = (WebView) terms.findViewById(R.id.terms_and_conditions_text);
		assertEquals("file:///android_asset/EULA.html", shadowOf(page).getLastLoadedUrl());
		WebViewClient links = shadowOf(page).getWebViewClient();

		// The address arrives percent-encoded. It is decoded into the email's recipients, and the
		// email is offered through a chooser.
		links.shouldOverrideUrlLoading(page, "mailto:help%40sleephelp.example");
		Intent email = shadowOf(terms).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@sleephelp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The open scheme loads the privacy asset into the same web view.
		links.shouldOverrideUrlLoading(page, "open://privacy");
		assertEquals("file:///android_asset/Privacy.html", shadowOf(page).getLastLoadedUrl());
		// A call needs the call permission, not the phone-state one the splash asked for.
		links.shouldOverrideUrlLoading(page, "tel:18005550100");
		assertFalse(Intent.ACTION_CALL.equals(shadowOf(terms).getNextStartedActivity().getAction()));
		// Without the call permission, the link starts no call and instead requests CALL_PHONE.
		// Once that is granted, the same link starts the call directly.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(terms).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		links.shouldOverrideUrlLoading(page, "tel:18005550100");
		assertEquals(Intent.ACTION_CALL, shadowOf(terms).getNextStartedActivity().getAction());
		links.shouldOverrideUrlLoading(page, "http://www.sleephelp.example/");
		// Ordinary web links go out with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(terms).getNextStartedActivity().getAction());
	}

	@Test
	public void informationScreensFromLaterRunsJustClose() {
		myPrefs.edit().putBoolean("hasRun", true).commit();
		// With hasRun already set, as when the pages are opened again later, Done only finishes
		// the pages and starts nothing.
		InformationScreensActivity info = Robolectric.buildActivity(InformationScreensActivity.class).setup().get();
		shadowOf(info).clickMenuItem(R.id.done);
		assertTrue(info.isFinishing());
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}
}
