package com.pelletix.advilPM.gtm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Static helpers that push events to the Google Tag Manager data layer; the private constructor
 * prevents instances.
 */
public class GTMUtils {
	
	private GTMUtils(){}
	
	/*
	 * Defined constants to be used to push screen view events
	 * */
	public static final String SPLASH_SCREEN = "Welcome to SleepHelp Splash Screen";
	/**
	 * These strings are sent as the screen name, so renaming one changes what gets reported.
	 */
	public static final String DASHBOARD = "Homepage Dashboard";	
	public static final String SET_ALARM = "Set Alarms and Sleep Times";
	public static final String INFORMATION_SCREEN = "Information Screen";
	public static final String TIP_DETAILS = "TipDetails";
	//Additional screens
	public static final String TERMS_AND_PRIVACY = "TermsPrivacyActivity";
	public static final String APPLICATION_SETTING = "ApplicationSettingsActivity";
	public static final String PERSONAL_SETTING = "PersonalSettingsActivity";
	public static final String ISSUE_ACTIVITY = "IssueActivity";
	public static final String INTERIM_SCREEN = "InterimScreenActivity";
	public static final String CAUSE_ACTIVITY = "CauseActivity";
	public static final String TIPS_FILTER = "TipsFilterActivity";
	
	/*
	 * Push the web property id to the datalayer for GTM.
	 * */
	public static void pushEvent(Context context, String webPropID){
		
		// Logged on every call, regardless of the D flag.
		Log.d("GTMUtils", "webProbID : "+ webPropID);
		
		/*
		 * Get the GTM datalayer instance
		 * */
		DataLayer dLayer = TagManager.getInstance(context).getDataLayer();
		
		/*
		 *  push an event (k,v) pair (uaid,webPropID) to the datalayer.
		 * */
		dLayer.push(DataLayer.mapOf("uaid", webPropID));
	}
	
	/*
	 * Defined constants to be used to push Open screen events
	 * */
	private static final String OPEN_SCREEN = "openScreen";
	private static final String SCREEN_NAME = "screenName";
	/**
	 * When true, every screen open and close event is logged.
	 */
	private static final boolean D = true;
	private static final String TAG = "GTMUtils";
	
	/**
	 * Pushes an "openScreen" event keyed by "screenName"; triggers that match on these event and
	 * key names rely on the exact strings.
	 */
	public static void pushOpenScreenEvent(Context context, String screenName){
		
		if(D){Log.d(TAG, "Screen Viewed : " +screenName);}
		
		/*
		 * Get the GTM instance of the DataLayer
		 * */
		DataLayer dataLayerInstance = TagManager.getInstance(context).getDataLayer();
		
		/*
		 * pushEvent Open Screen to the DataLayer
		 * */
		dataLayerInstance.pushEvent(OPEN_SCREEN, DataLayer.mapOf(SCREEN_NAME,screenName));
	}
	
	/*
	 * Defined constants to be used to push Close screen events
	 * */
	private static final String CLOSE_SCREEN = "closeScreen";
	
	/**
	 * Mirrors the open event with "closeScreen" and the same screenName key.
	 */
	public static void pushCloseScreenEvent(Context context, String screenName){
		
		if(D){Log.d(TAG, "Screen Closed : " +screenName);}
		/*
		 * Get the GTM instance of the DataLayer
		 * */
		DataLayer dataLayerInstance = TagManager.getInstance(context).getDataLayer();
		
		/*
		 * pushEvent Close Screen to the DataLayer
		 * */
		dataLayerInstance.pushEvent(CLOSE_SCREEN, DataLayer.mapOf(SCREEN_NAME,screenName));
	}
}
