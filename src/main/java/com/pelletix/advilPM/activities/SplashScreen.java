/*
 * Runs the launch screen: on API 23 and up it first obtains phone-state permission, then reads the
 * device ID and stored consent flags, sends an install-tracking ping, and loads a Tag Manager
 * container before routing to the terms, information or dashboard screen. startSplashRunnable is
 * the hub: it builds splashRunnable and calls setUpAdTheorent, which reads
 * assets/adtheorent.properties and calls notify. It then loads the container, and the container
 * callback posts splashRunnable through DisplaySplashScreen. The ping outcome is kept in ADTerror
 * and ADTaction, and setFirstRunFlag persists it in a private preferences file named ADT_TAG, so
 * later launches with the default "install" action skip the install ping.
 */
package com.pelletix.advilPM.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.gtm.ContainerHolderSingleton;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.JTListener;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SplashScreen extends Activity {

	private final static String TAG = SplashScreen.class.getSimpleName();

	// SUBCLASS: AsyncTask performs the silent ping off the UI thread
	private class SilentPing extends AsyncTask<URL, Void, Boolean> {

		/**
		 * Opens the first URL with 5-second connect and read timeouts and treats only HTTP 200 as
		 * success. Every outcome sets ADTerror and then calls setFirstRunFlag, so a non-200 reply
		 * or a timeout leaves the first-run flag unset and the install ping is sent again on the
		 * next launch.
		 */
		protected Boolean doInBackground(URL... pingAddress) {

			try {
				Log.d(ADT_TAG, "[-] Silent ping instantiated");
				Log.i(ADT_TAG, " URL: " + pingAddress[0]);
				HttpURLConnection con = (HttpURLConnection) pingAddress[0].openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// notified success
					Log.i(ADT_TAG, " Silent Ping Success");
					setADTerror(false);
					setFirstRunFlag(isADTerror());
					return true;
				} else {
					// notified unknown
					Log.w(ADT_TAG, " Silent Ping Failed; Unknown");
					setADTerror(true);
					setFirstRunFlag(isADTerror());
					return false;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.w(ADT_TAG, " Silent Ping Failed; Socket timeout");
				setADTerror(true);
				setFirstRunFlag(isADTerror());
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(ADT_TAG, " Silent Ping Failed; I/O exception");
				setADTerror(true);
				setFirstRunFlag(isADTerror());
				return false;
			}
		}

	}

	/**
	 * Upper bound passed to loadContainerPreferNonDefault for delivering the container result to
	 * the callback in startSplashRunnable.
	 */
	private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

	// Milliseconds before thread splashRunnable execution
	private final int SPLASH_DISPLAY_LENGHT = 1000;

	/**
	 * Both splashRunnable and handler stay null until startSplashRunnable runs, so
	 * DisplaySplashScreen and notify depend on that method having set them first.
	 */
	private Runnable splashRunnable;
	private Handler handler;

	// Used variables to persist the user's information
	private SharedPreferences storePrefs;
	/**
	 * Read from the "myPrefs" file in startSplashRunnable. This class only reads this value and
	 * hasRun; it never writes them.
	 */
	boolean hasAccepted=false;
	private Boolean hasRun;

	private TelephonyManager telephonyManager;
	/**
	 * Filled by telephonyManager.getDeviceId and may be null. notify and getJumpTapAPIParams
	 * substitute an empty string.
	 */
	private String imei = null;
	private JtAdView adView;

	private TextView txv_splash_disclaimer;

	/**
	 * Ends with "?" so callJumpTapAPI can append key=value pairs directly.
	 */
	private String jumptapURL = "http://sa.jumptap.com/a/conversion?"; // add api params
	private boolean isFirstTime;
	SharedPreferences app_preferences;

	/**
	 * The onCreate method will be calling in the creation of splash activity
	 * */
	@Override
	public void onCreate(Bundle icicle) {
		// The action bar feature is requested before setContentView, as Window.requestFeature
		// requires, and then hidden so the splash layout fills the window.
		super.onCreate(icicle);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.splash);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The rest of the flow (device ID, tracking ping, container load, navigation) begins in
		// startSplashRunnable. This call reaches it directly only when the permission is already
		// granted or the API level is below 23.
		permissionCallTOReadPhoneState();

		txv_splash_disclaimer = (TextView) findViewById(R.id.txv_splash_disclaimer);
		txv_splash_disclaimer.setTypeface(Globals.frankGothBook);

		TrackingHelper.configureAppMeasurement(this);
	}

	@TargetApi(23)
    private void permissionCallTOReadPhoneState() {

        // Below API 23 the permission is granted at install time, so the splash flow starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // If the user denied once, the explanation dialog is shown first, and its button
                // asks for the permission again. The result then arrives in
                // onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    Util.showDenyDialog(this, getApplicationContext().getString(R.string.permission_phone_call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[] { android.Manifest.permission.READ_PHONE_STATE }, Globals.PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
                    });
                } else if (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE) && Util.hasUserDenied(this, android.Manifest.permission.READ_PHONE_STATE)) {
                    // Util.hasUserDenied reads the flag stored by onRequestPermissionsResult. With
                    // no rationale and a prior denial, the user is pointed to the Settings screen
                    // instead. This branch does not call startSplashRunnable itself.
                    Util.showNeverAskDialog(this, Html.fromHtml("It appears you have disabled the call permission. In order to use this feature,  tap on <b>Go To Settings</b> and enable <b>Phone</b>."), null);
                } else {
                    requestPermissions(new String[]{ android.Manifest.permission.READ_PHONE_STATE, }, Globals.PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            } else {
                startSplashRunnable();
            }
        } else {
            startSplashRunnable();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A cancelled request gives an empty grantResults, which is treated like a denial. The
            // denied flag is stored so a later launch can take the settings-dialog branch, and the
            // activity finishes without navigating.
            case Globals.PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Util.setUserDenied(this, false, android.Manifest.permission.READ_PHONE_STATE);
                    // first time flow
                    startSplashRunnable();
                } else {
                    // permission denied already
                    // flag to show never ask again check box
                    Util.setUserDenied(this, true, android.Manifest.permission.READ_PHONE_STATE);
                    finish();
                }
                return;
            }
        }
    }

    /**
	 * Runs the splash runnable after SPLASH_DISPLAY_LENGHT milliseconds
	 * */
	public void DisplaySplashScreen() {

		// Posts the runnable 1000 ms later. Both callers are the container callback and the error
		// dialog's OK button, so navigation happens only after the container has answered.
		handler.postDelayed(splashRunnable, SPLASH_DISPLAY_LENGHT);
	}

	// Handles the display of the splash screen, checks if the user has accepted
	// or not
	private void startSplashRunnable() {

		// getDeviceId needs READ_PHONE_STATE, which is why this method runs only after the
		// permission check succeeds.
		imei=telephonyManager.getDeviceId();

		// Detects if there was a state saved in this activity
		storePrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);

		hasAccepted = storePrefs.getBoolean("hasAccepted", false);

		// If the app did not have a previous state, shows the first screen only
		hasRun = storePrefs.getBoolean("hasRun", false);

		// Created before setUpAdTheorent runs, because notify may call
		// handler.removeCallbacksAndMessages on the browser-ping path.
		handler = new Handler();

		// Posted only from the container callback via DisplaySplashScreen, so navigation waits for
		// the container result. If loading fails, the error dialog shows and its OK posts this
		// runnable.
		splashRunnable = new Runnable() {
			public void run() {

				// If the user did not accept, he is directed to the Terms and
				// Conditions Screen
				if (!hasAccepted) {
					// Terms acceptance is checked before hasRun. For example, hasAccepted=false
					// with hasRun=true still opens the terms screen.
					Intent myIntent = new Intent(SplashScreen.this,
							TermsPrivacyActivity.class);
					startActivity(myIntent);
					finish();
					// Otherwise, without a saved state, we load the information
					// screens
				} else if (!hasRun) {
					// The ad view is set up only on the path to the information screens; if
					// JtAdView throws, the information screens still open.
					JtAdWidgetSettings s = JtAdWidgetSettingsFactory.createWidgetSettings();

					// Set your publisher Id
					s.setPublisherId("your publisher id");
						
					// Set your ad spot id added with your site
					s.setSpotId("your ad spot id");

					/*
					 * Set the server context and corresponding site id: your
					 * site id to refer to JumpTap by
					 */
					s.setSiteId("your site id");

					// Without an ad view there is no listener to set, and the information
					// screens still open.
					try {
					    adView = new JtAdView(SplashScreen.this, s);

					    JTListener listener = new JTListener();
					    adView.setAdViewListener(listener);
					} catch (JtException e) {
						e.printStackTrace();
					}

					finish();

					Intent myIntent = new Intent(SplashScreen.this,
							InformationScreensActivity.class);
					startActivity(myIntent);

				} else {
					// The saved state starts the dashboard screen
					finish();
					Intent mainIntent = new Intent(SplashScreen.this,
							com.pelletix.advilPM.activities.DashboardActivity.class);
					startActivity(mainIntent);
				}

				// Pushed after whichever screen was started. It pairs with the open-screen event,
				// which is pushed only when the container loads successfully.
				GTMUtils.pushCloseScreenEvent(SplashScreen.this,"Welcome to SleepHelp Splash Screen");
			}
		};

		// The tracking ping is started before the container load and does not wait for it.
		setUpAdTheorent();

		//---------------------------------GTM SETUP START----------------------------------------

		TagManager tagManager = TagManager.getInstance(this);
		tagManager.setVerboseLoggingEnabled(true);

		// Default container file bundled in resource/raw/gtm_dev_v2
		int containerId = R.raw.gtm_dev_v2;

		// Loads a saved or network container when one is available, falling back to the bundled
		// raw resource. The result arrives in onResult within the timeout.
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", containerId);
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				// The holder is stored before the status check, so even a failed result is
				// reachable through ContainerHolderSingleton.
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				// On failure the error dialog takes over navigation; its OK button calls
				// DisplaySplashScreen.
				if (!containerHolder.getStatus().isSuccess()) {
					Log.e(TAG, "failure loading container");
					displayErrorToUser(R.string.load_error);
					return;
				}
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				// Callbacks are registered on this Container object. ContainerLoadedCallback
				// registers them again on each later container that becomes available.
				ContainerLoadedCallback.registerCallbacksForContainer(container);
				containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());

				boolean DebugMode = false;

				// DebugMode is a local constant set to false, so the "uaid_prod" value is the one
				// pushed.
				String webPropID = containerHolder.getContainer().getString("uaid_prod");

				if(DebugMode){
					webPropID = containerHolder.getContainer().getString("uaid_dev");
				}

				GTMUtils.pushEvent(SplashScreen.this,webPropID);

				GTMUtils.pushOpenScreenEvent(SplashScreen.this,"Welcome to SleepHelp Splash Screen");

				DisplaySplashScreen();
			}
		}, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
	}

	private void displayErrorToUser(int stringKey) {
		// The dialog is the only route to navigation after a failed container load, so its OK
		// button must keep calling DisplaySplashScreen.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(getResources().getString(stringKey));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The app works without the container, so OK goes on from the splash.
						DisplaySplashScreen();
					}
				});
		alertDialog.show();
	}

	// Implements the Custom Macros and the Custom Function Call Tags registered with the container
	private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
		/**
		 * Each registered CustomMacroCallback keeps its own counter, so "increment" returns 1, 2,
		 * 3 on successive calls regardless of calls to "mod".
		 */
		private int numCalls;

		@Override
		public Object getValue(String name, Map<String, Object> parameters) {
			if ("increment".equals(name)) {
				return ++numCalls;
			} else if ("mod".equals(name)) {
				// key1 must be a Long and key2 a numeric String. For example, key1=17L and
				// key2="5" give 17 % 5 = 2; other types throw ClassCastException or
				// NumberFormatException.
				return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
			} else {
				// Any macro name other than the two registered ones throws.
				throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
			}
		}
	}

	private static class CustomTagCallback implements Container.FunctionCallTagCallback {

		@Override
		public void execute(String tagName, Map<String, Object> parameters) {
			// The code for firing this custom tag.
			Log.i(TAG, "Custom function call tag :" + tagName + " is fired.");
		}
	}

	/**
	 * Called when a container is loaded to register the macros and tag.
	 */
	private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener
	{

		@Override
		public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
			// We load each container when it becomes available.
			Container container = containerHolder.getContainer();
			registerCallbacksForContainer(container);
		}

		/**
		 * Static so that both the first container callback in onResult and onContainerAvailable
		 * can register the same two macros and one tag.
		 */
		public static void registerCallbacksForContainer(Container container) {
			// Register two custom function call macros to the container.
			container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
			container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
			// Register a custom function call tag to the container.
			container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
		}
	}
	private void setUpAdTheorent()
	{
		// If the properties file is missing, the field defaults stay in place (campaign 280, click
		// ID off, ping-every-time off), so notify still runs. A missing boolean key parses as
		// false.
		Properties config = new Properties();
		Resources resources = this.getResources();
		AssetManager assetManager = resources.getAssets();
		try {
			InputStream inputStream = assetManager.open("adtheorent.properties");
			config.load(inputStream);
			inputStream.close();
			setCampaignID(Integer.parseInt(config.getProperty("campaign_id")));
			useClickID(Boolean.parseBoolean(config.getProperty("use_click_id")));
			pingEverytime(Boolean.parseBoolean(config.getProperty("ping_everytime")));
		} catch (FileNotFoundException e) {
			Log.e(ADT_TAG, "[x] 'adtheorent.properties' file not \'/assets\' folder");
		} catch (IOException e) {
			Log.e(ADT_TAG, "[x] 'adtheorent.properties' file i/o problem");
		}

		// A campaign ID of 0 disables the ping entirely.
		if (ADT_CAMPAIGN_ID != 0) {
			// An "action" extra in the launching intent replaces the default "install". For
			// example, "purchase" never equals ADT_ACTION, so it is pinged on every launch and
			// never touches the first-run flag.
			if (this.getIntent().hasExtra("action")) {
				setADTaction(getIntent().getExtras().getString("action"));
			} else {
				setADTaction(ADT_ACTION);
			}

			notify(getADTaction());
		} else {
			Log.e(ADT_TAG, "[x] Invalid 'campaign_id' in adtheorent.properties");
		}
	}
	/**
	 * Sends the install ping only while the first-run preference is still true, or for any
	 * non-install action. Otherwise it optionally sends a "reopen" ping instead.
	 */
	public void notify(String action) {

		setADTaction(action);

		SharedPreferences ADTsettings = getSharedPreferences(ADT_TAG, ADT_MODE);
		boolean isFirstRun = ADTsettings.getBoolean(FIRST_RUN_COOKIE, true);

		// isFirstRun defaults to true when the key is absent. It becomes false only after
		// setFirstRunFlag records a successful install ping.
		if ((isFirstRun == false) && ADT_ACTION.equals(getADTaction()))
		{
			Log.d(ADT_TAG, "[*] Not the first time this app was run...");
			if (ADT_PING_EVERYTIME)
			{
				Log.i(ADT_TAG, " Notifing AdTheorent of a reopen");
				// The recursive call carries "reopen", which fails the ADT_ACTION check and so
				// goes straight to the else branch. Recursion is therefore one level deep and
				// sends category=reopen.
				this.setADTaction("reopen");
				notify(getADTaction());
			}
		}
		else
		{
			Log.d(ADT_TAG, "[-] Grabbing device information...");
			Log.i(ADT_TAG, " IMEI Found: " + imei);
			// Null values become empty strings so that encodeQueryValue never sees null here.
			if (imei == null){
				imei = "";
			}

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
			Log.i(ADT_TAG, " ANDROID_ID Found: " + android_id);
			if (android_id == null){
				android_id = "";
			}

			// Already URL-encoded by getLocalIpAddress, so it is appended without passing through
			// encodeQueryValue.
			String ip_address = getLocalIpAddress(); 
			Log.i(ADT_TAG, " IP ADDRESS Found: " + ip_address);
			if (ip_address == null){ 
				ip_address = "";
			}

			Log.d(ADT_TAG, "[-] Notifying AdTheorent...");
			String encodedImei = encodeQueryValue(imei);
			String encodedAndroidId = encodeQueryValue(android_id);
			String encodedAction = encodeQueryValue(getADTaction());
			// The base host can be overridden with the "sleephelp.adtracking" system property. The
			// campaign ID is inserted unencoded; with 280 the silent path ends in
			// track_clickat-cpi-280.php.
			String AdTheorentWebURL = System.getProperty("sleephelp.adtracking", "http://adentifi.com") + "/tracking/android/?campaign=" + ADT_CAMPAIGN_ID + "&imei=" + encodedImei + "&androidid=" + encodedAndroidId + "&category=" + encodedAction + "&device_ip=" + ip_address;
			String AdTheorentSilentURL = System.getProperty("sleephelp.adtracking", "http://adentifi.com") + "/tracking/track_clickat-cpi-" + ADT_CAMPAIGN_ID + ".php?imei=" + encodedImei + "&androidid=" + encodedAndroidId + "&category=" + encodedAction + "&device_ip=" + ip_address;

			Log.d(TAG, "AdTheorentWebURL = " + AdTheorentWebURL);
			Log.d(TAG, "AdTheorentSilentURL = " + AdTheorentSilentURL);

			// The browser route is used only for the install action with use_click_id enabled.
			// Reopen and custom actions always use the silent ping.
			if (ADT_CLICKID && ADT_ACTION.equals(getADTaction()))
			{
				// Drops anything already posted to handler before the browser is opened.
				handler.removeCallbacksAndMessages(null);

				// INDIRECT PING TO TRACKING SERVER THROUGH THE BROWSER
				Log.i(ADT_TAG, " Web ping requested: " + AdTheorentSilentURL);
				Uri webpage = Uri.parse(AdTheorentWebURL);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(webIntent);

				// Assume 'click_through'
				setADTerror(false);
				// Success is assumed without any server reply, so the first-run flag is cleared
				// immediately.
				setFirstRunFlag(isADTerror());
			}
			else
			{
				// DIRECT (SILENT) PING TO TRACKING SERVER
				Log.i(ADT_TAG, " Silent ping requested");
				try {
					URL url = new URL(AdTheorentSilentURL);
					// The result arrives later on a background thread, where SilentPing sets
					// ADTerror and calls setFirstRunFlag.
					new SilentPing().execute(url); // Instantiate SilentPing
				} catch (MalformedURLException e) {
					e.printStackTrace();
					Log.e(ADT_TAG, " Silent ping failed");
					// Assume 'error'
					setADTerror(true);
					setFirstRunFlag(isADTerror());
				}
			}
		}
	}

	/**
	 * A null input becomes the text "null" through String.valueOf. Spaces encode as "+", so "re
	 * open" becomes "re+open".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(ADT_TAG, e.toString());
			return "";
		}
	}

	/**
	 * Decides from the ADTerror field; every caller passes isADTerror(), so the argument and the
	 * field agree.
	 */
	public void setFirstRunFlag(Boolean flag) {
		// Ensure this is the first time running for first (and only) CPI action
		SharedPreferences ADTsettings = getSharedPreferences(ADT_TAG, ADT_MODE);
		// Non-install actions such as "reopen" never change the first-run flag.
		if (ADT_ACTION.equals(getADTaction()))
		{
			if (ADTerror == false)
			{
				// Mark the install as reported
				SharedPreferences.Editor e = ADTsettings.edit();
				e.putBoolean(FIRST_RUN_COOKIE, false);
				// commit writes synchronously, so the flag is on disk before the method returns.
				e.commit();
				Log.i(ADT_TAG, " First time run flag set [" + FIRST_RUN_COOKIE + "]");
			}
			else
			{
				Log.w(ADT_TAG, " Error; First time run flag not set [" + FIRST_RUN_COOKIE + "]");
			}
		}
	}

	public boolean isADTerror() {
		return ADTerror;
	}
	public void setADTerror(boolean aDTerror) {
		ADTerror = aDTerror;
	}
	public String getADTaction() {
		return ADTaction;
	}
	public void setADTaction(String aDTaction) {
		ADTaction = aDTaction;
	}
	private boolean ADTerror = false;
	/**
	 * Starts as "install" and is replaced by setUpAdTheorent or notify before any ping is built.
	 */
	private String ADTaction = ADT_ACTION;
	private final static String ADT_TAG = "AdTheorent";
	private final static int ADT_MODE = MODE_PRIVATE;
	/**
	 * Preference key in the ADT_TAG file; an absent key is read as true, meaning the install has
	 * not been reported.
	 */
	private final static String FIRST_RUN_COOKIE = "AdTheorent_First_Run";
	private final static String ADT_ACTION = "install"; // CPI (cost per install)

	public void setCampaignID(int campaignid) {
		this.ADT_CAMPAIGN_ID = campaignid;
	}
	public void useClickID(boolean useclickid) {
		this.ADT_CLICKID = useclickid;
	}
	public void pingEverytime(boolean pingfreq) {
		this.ADT_PING_EVERYTIME = pingfreq;
	}
	/**
	 * Defaults used whenever adtheorent.properties cannot be read.
	 */
	private int ADT_CAMPAIGN_ID = 280;
	private boolean ADT_CLICKID = false;
	private boolean ADT_PING_EVERYTIME = false;

	// Returns the first non-loopback address, URL-encoded
	public String getLocalIpAddress()
	{
		// Returns the first non-loopback address of the first interface that has one, URL-encoded.
		// For example, "fe80::1%wlan0" becomes "fe80%3A%3A1%25wlan0", so IPv6 colons and scope
		// markers are safe in a query string.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return URLEncoder.encode(inetAddress.getHostAddress(), "UTF-8");
					}
				}
			}

		} catch (SocketException ex) {
			Log.e(ADT_TAG, ex.toString());
			return null;
		} catch (UnsupportedEncodingException ex) {
			Log.e(ADT_TAG, ex.toString());
			return null;
		}
		// Reached when every address is loopback or there are no interfaces; notify turns null
		// into an empty string.
		return null;
	}

	/**
	 * Sends a conversion request on a new thread so the blocking HTTP call stays off the UI
	 * thread.
	 */
	private void callJumpTapAPI() {

		new Thread(new Runnable() {

			public void run() {

				// With imei "123" and package "p", the result is jumptapURL plus
				// "hid=123&app=p&event=download&", including the trailing ampersand.
				StringBuilder qStr = new StringBuilder(jumptapURL);

				List<HashMap> params = getJumpTapAPIParams();

				try {
					// Each map holds one entry, so the parameter order follows the list built in
					// getJumpTapAPIParams.
					for (HashMap param : params) {

						Set keys = param.keySet();

						Iterator i = keys.iterator();

						while (i.hasNext()) {

							String key = (String) i.next();
							String value = (String) param.get(key);

							qStr.append(String.format("%s=%s&", key, URLEncoder
									.encode(value, "UTF-8")));
						}
					}

					URL conURL = new URL(qStr.toString());

					Log.d(TAG, "URL for jumpatap: " + conURL.toString());

					HttpURLConnection conn = (HttpURLConnection) conURL
							.openConnection();
					// Allows 120 s to connect and 180 s to read.
					conn.setReadTimeout(SOCKET_TIME_OUT);
					conn.setConnectTimeout(CONNECTION_TIME_OUT);
					int responseCode = conn.getResponseCode();
					switch (responseCode) {
					case HttpURLConnection.HTTP_OK:
						// A non-empty "jt-error" value skips the preference write, so only a clean
						// 200 marks the conversion as sent.
						String error_desc = conn.getRequestProperty("jt-error");
						if (!TextUtils.isEmpty(error_desc)) {
							Log.d(TAG, "Error occurred in Jumptap request: "
									+ error_desc);
							break;

						} else {
							Log.d(TAG, "All ok");
						}

						// Any response code other than 200 leaves isFirstTime untouched.
						SharedPreferences.Editor editor = app_preferences
								.edit();
						editor.putBoolean("isFirstTime", false);
						editor.commit();
						break;

					default:
						break;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private static final String TAG_HID = "hid";
	private static final String TAG_APP_PACKAGE = "app";
	private static final String TAG_EVENT = "event";

	private static final int CONNECTION_TIME_OUT = 1000 * 120;
	private static final int SOCKET_TIME_OUT = 1000 * 180;

	private static final String TAG_ADTHEORENT = "AdTheorent";

	/**
	 * Builds three single-entry maps: hid with the device ID or "", app with the package name, and
	 * event fixed to "download".
	 */
	private List<HashMap> getJumpTapAPIParams() {
		List<HashMap> params = new ArrayList<>();

		{ // parm 1
			HashMap param = new HashMap();
			param.put(TAG_HID, TextUtils.isEmpty(imei) ? ""
					: imei);
			params.add(param);
		}

		{ // parm 2
			HashMap param = new HashMap();
			param.put(TAG_APP_PACKAGE, getPackageName());
			params.add(param);
		}

		{ // parm 3
			HashMap param = new HashMap();
			param.put(TAG_EVENT, "download");
			params.add(param);
		}

		return params;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Measurement is reconfigured on resume only when no tracking server is set, so the setup
		// made in onCreate is not repeated.
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		String trackingServer = adms.getTrackingServer();
		if (trackingServer == null) {
			TrackingHelper.configureAppMeasurement(this);
		}

	}
}
