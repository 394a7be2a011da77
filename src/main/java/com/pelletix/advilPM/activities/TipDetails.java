/*
 * Shows one tip, chosen by the "tID" extra and looked up in the filtered tip list held in Globals.
 * The user can mark it favourite, rate it, email it or share it as a link through the Facebook
 * SDK. Favourite and rating changes go to the local database through DBAdapter and are then copied
 * into both global tip lists, so other screens see them. A rating is first sent to SubmitTipRating
 * on a background task, and only the average it returns is stored. onUserLeaveHint and onResume
 * work as a pair to stop and restart tracking around a Home press.
 */
package com.pelletix.advilPM.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pelletix.advilPM.beans.RatingResponse;
import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.database.DBAdapter;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.TrackingHelper;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.advilPM.webservices.SubmitTipRating;
import com.pelletix.sleephelp.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class TipDetails extends SherlockActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	
	private static final String TAG = TipDetails.class.getName();
	private static final String SLEEP_HELP_PARTIAL_LINK="https://play.google.com/store/apps/details?id=";
	/**
	 * Filled in onCreate from the running package name and read by emailSend, so the email body
	 * carries the store page of whichever package is installed.
	 */
	private static String SLEEP_HELP_PLAY_STORE_LINK= null;
	private ToggleButton butn_Is_Fav;
	private Button butn_Email, butn_Facebook;
	private RatingBar ratingBar;
	private TextView txtView_tipTitle, txtView_tipDescription;
	private ImageView img_Tip_Detail;
	/**
	 * Tip id taken from the "tID" extra; every database update and list lookup in this class
	 * matches on it.
	 */
	private int iTiD;
	private Bundle bundle;
	private DBAdapter dbAdapter;
	private TipsList tipDetails;
	private String txtTitle;
	private String txtDetail;
	private SharedPreferences mPrefs;
	private float ratingFromUser;
	/**
	 * Written by the background rating task and read in its onPostExecute; -1, or any value up to
	 * 0, is treated as a failed service call.
	 */
	private int resultedRating=-1;
	//fb
	private ShareDialog shareDialog;
	private ShareDialog fbShareDialog;

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String PERMISSION = "publish_actions";
	private CallbackManager callbackManager;
	private LoginManager loginManager;
	private ProfileTracker profileTracker;
	private ProfilePictureView profilePictureView;
	private enum PendingAction {NONE, POST_PHOTO, POST_STATUS_UPDATE}
	/**
	 * Set to POST_STATUS_UPDATE before a login starts, so the login callbacks know to show an
	 * alert on cancel or authorization error; they reset it to NONE afterwards.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
		
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.tip_details);

			String packageName= this.getPackageName();
			// The field is static, so the link is shared across instances and recomputed on each
			// create.
			SLEEP_HELP_PLAY_STORE_LINK=SLEEP_HELP_PARTIAL_LINK+packageName;

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.bg_nav_actionbar));
			getSupportActionBar().setIcon(
					getResources().getDrawable(R.drawable.logo_sleephelp));
			getSupportActionBar().setTitle("");

			butn_Is_Fav = (ToggleButton) findViewById(R.id.butn_is_fave);
			butn_Email = (Button) findViewById(R.id.butn_email_tip_details);
			butn_Facebook = (Button) findViewById(R.id.butn_facebook_tip_details);
			ratingBar = (RatingBar) findViewById(R.id.ratingBar_tip_details);
			txtView_tipTitle = (TextView) findViewById(R.id.text_tip_detail_title);
			txtView_tipDescription = (TextView) findViewById(R.id.text_tip_details_body);
			img_Tip_Detail = (ImageView) findViewById(R.id.img_tip_detail);

			butn_Is_Fav.setOnClickListener(this);
			butn_Email.setOnClickListener(this);
			butn_Facebook.setOnClickListener(this);

			txtView_tipDescription.setMovementMethod(new ScrollingMovementMethod());

			ratingBar.setOnRatingBarChangeListener(this);

			txtView_tipTitle.setTypeface(Globals.frankGothBook);
			txtView_tipTitle.setTextAppearance(this, R.style.boldText);
			txtView_tipDescription.setTypeface(Globals.frankGothBook);

			// Without a "tID" extra, no view is filled and the screen keeps its layout defaults.
			bundle = getIntent().getExtras();

			if (bundle != null && bundle.containsKey("tID")) {
				iTiD = bundle.getInt("tID");
				setValuesFromTiD();

				// Called after setValuesFromTiD, so the tracked tip is the one it found in the
				// list.
				TrackingHelper.trackViewCountForTip(tipDetails);
			}
		}
		catch (Exception e) {
			// Any failure during setup lands here, and a logcat dump is written to a file so the
			// error can be read off the device later.
			e.printStackTrace();		
			Log.d(TAG, "log writing outer catch block ");
			try {
				Log.d(TAG, "log writing outer catch block 1");
				File filename=new File("sdcard/AdvilPM_logTipDetail.log");
				// createNewFile returns false when the file already exists; the file is then
				// deleted and recreated, so each failure replaces the previous dump instead of
				// appending to it.
				boolean isFileIsCreated=filename.createNewFile();

				if(!isFileIsCreated){
					Log.d(TAG, "deleting the file");
					boolean isFileIsDeleted=filename.delete();
					if(isFileIsDeleted){
						Log.d(TAG, "deleted the file");
						isFileIsCreated=filename.createNewFile();
					}
				}

				try {
					// "-d" makes logcat dump the current buffer and exit instead of streaming, and
					// "-v threadtime" adds timestamps and thread ids to each line.
					String cmd="logcat -d -v threadtime -f "+filename.getAbsolutePath();;
					Runtime.getRuntime().exec(cmd);
				} catch (IOException ex) {
					Log.d(TAG, "log writing catch block ");
					ex.printStackTrace();
				}
			}
			catch (IOException ex) {
				Log.d(TAG, "log writing catch block ");
				ex.printStackTrace();
			}
		}

		// Sits outside the try block, so the open-screen event is pushed even when setup failed.
		GTMUtils.pushOpenScreenEvent(this, "TipDetails");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butn_is_fave:
			// isChecked already reflects the new toggle state when onClick runs, so checked means
			// the user has just marked the tip favourite.
			if (butn_Is_Fav.isChecked()) {
				if (setIsFavGlobalAndDB(iTiD, 1)) {
					butn_Is_Fav.setBackgroundResource(R.drawable.button_fav_active);
					TrackingHelper.trackFavActionForTip(tipDetails);
				} else {
					Log.d(TAG, "error while inserting");
				}
			} else {
				if (setIsFavGlobalAndDB(iTiD, 0)) {
					butn_Is_Fav.setBackgroundResource(R.drawable.button_fav_inactive);
				} else {
					Log.d(TAG, "error while inserting");
				}
			}
			break;

		case R.id.butn_email_tip_details:
			emailSend();
			break;

		case R.id.butn_facebook_tip_details:
			if(Util.isNetworkAvailable(TipDetails.this)){
				// The SDK is initialized and a fresh CallbackManager is created on every tap;
				// onActivityResult and postStatusUpdate route results through that manager.
				FacebookSdk.sdkInitialize(getApplicationContext());
				callbackManager	= CallbackManager.Factory.create();
				List<String> permissionNeeds    = Arrays.asList("publish_actions","publish_stream");

				//this loginManager helps you eliminate adding a LoginButton to your UI
				loginManager    =   LoginManager.getInstance();
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// Without a current token, a publish-permission login runs first and the post
				// happens in its onSuccess; with a token, the share dialog opens at once.
				if (accessToken == null) {
					pendingAction = PendingAction.POST_STATUS_UPDATE;
					loginManager.logInWithPublishPermissions(this, permissionNeeds);
					loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							postStatusUpdate();
						}

						@Override
						public void onCancel() {
							// The alert shows only while a pending action is set, and clearing it
							// afterwards means a later cancel shows nothing until another login
							// starts.
							if (pendingAction != PendingAction.NONE) {
								showAlert();
								pendingAction = PendingAction.NONE;
							}
						}

						@Override
						public void onError(FacebookException exception) {
							// Only authorization failures raise the alert; other SDK errors are
							// ignored here.
							if (pendingAction != PendingAction.NONE
									&& exception instanceof FacebookAuthorizationException) {
								showAlert();
								pendingAction = PendingAction.NONE;
							}
						}

						private void showAlert() {
							new AlertDialog.Builder(TipDetails.this)
							.setTitle("cancelled")
							.setMessage("permission_not_granted")
							.setPositiveButton(R.string.ok, null)
							.show();
						}
					});
				}else{
					postStatusUpdate();
				}

			}else{
				Toast.makeText(this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //result function handles action performed in activity returned i.e accept decline etc>
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the login or share screen to the CallbackManager, which
		// dispatches it to the callbacks registered in onClick and postStatusUpdate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void postStatusUpdate() {
		fbShareDialog = new ShareDialog(this);
		fbShareDialog.registerCallback(callbackManager, shareCallback);
		// When the SDK reports that link content cannot be shown, no dialog appears and the user
		// gets no message.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

			// Title and description come from the fields filled by setValuesFromTiD.
			builder.setContentTitle(txtTitle);
			builder.setContentDescription(txtDetail);
			builder.setContentUrl(Uri.parse("http://www.sleepaid.example/"));
			builder.setImageUrl(Uri.parse("http://www.sleepaid.example/files/images/share-image.png"));
			fbShareDialog.show(builder.build());

		}
	}


    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }


        @Override
        public void onError(FacebookException error) {
            String title = "error";
            String alertMessage = error.getMessage();

            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {

            // A share can succeed without a post id, in which case no dialog is shown.
            if (result.getPostId() != null) {
                String title = "success";
                result.getPostId();
                String alertMessage = "successfully_posted_post";
                showResult(title, alertMessage);
            }
        }

        private void showResult(String title, String alertMessage) {
            new AlertDialog.Builder(TipDetails.this)
                    .setTitle(title)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

	@Override
	public void onRatingChanged(RatingBar rateBar, float rating, boolean fromUser) {
		// setRating calls made elsewhere in this class also reach this listener, with fromUser
		// false, so this guard keeps them from sending a new rating.
		if(fromUser){

			if (Util.isNetworkAvailable(TipDetails.this)) {
				ratingFromUser = rating;
				Log.d(TAG, "user rating is : "+ratingFromUser);
				Log.d(TAG, "user rating is : "+ratingFromUser);
				// The tip's current rating is captured before the request so onPostExecute can put
				// the bar back on failure; ratingFromUser is cast to int for the service, so 3.5
				// stars is sent as 3.
				TipDetailsAsyncTask async = new TipDetailsAsyncTask(tipDetails.getRating());
				async.execute();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.internet_connection_required) , Toast.LENGTH_SHORT).show();
				// When offline, the bar is reset at once to the stored rating.
				rateBar.setRating((float)tipDetails.getRating());
			}
		}
	}
	
	private class TipDetailsAsyncTask extends AsyncTask<Void, Integer, String> {

        ProgressDialog progressBar = null;
        private int oldRating = -1;

        public TipDetailsAsyncTask (int oldRating) {
            this.oldRating = oldRating;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(TipDetails.this);
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot change the rating again while a request is in
            // flight.
            progressBar.setCancelable(false);
            progressBar.setMessage("Updating Rating ...");
            progressBar.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the result travels through the shared resultedRating field,
            // not the returned string, which is always "success".
            resultedRating = callChangeRatingService(iTiD, (int)ratingFromUser);
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            // Restore the previous rating when the service or the local update failed
            if (resultedRating <= 0 || !changeRatingGlobalAndDB(iTiD, resultedRating)) {
                // Example: the service answers with a status other than Success,
                // callChangeRatingService yields -1, the toast shows, and a bar the user moved
                // from 2 to 4 returns to 2. On success the bar keeps the user's value while the
                // database stores the returned average.
                Toast.makeText(getApplicationContext(), R.string.rating_not_changed_due_to_some_error, Toast.LENGTH_SHORT).show();
                if (oldRating >= 0) {
                    ratingBar.setRating((float)oldRating);
                }
            }
            Log.d(TAG, "postExecute");

            // Reached on both the success and the failure path, so the spinner always closes.
            progressBar.cancel();

            super.onPostExecute(result);
        }
    }
	
	/**
	 * Returns true only when the database reports at least one updated row; only then are the
	 * global lists touched, so on false both memory and database stay as they were.
	 */
	public boolean setIsFavGlobalAndDB(int tId, int isFav) {
		boolean result = false;
		// upDate db
		dbAdapter = new DBAdapter(this);
		// A new adapter is opened on each call and closed on both branches before returning.
		dbAdapter.open();

		if (dbAdapter.updateIsFav(tId, isFav) > 0) {
			Log.d(TAG,"size of main and filter list are :- "	+ Globals.arrayList_Tip.size()+ " : "
					+ Globals.arrayList_Tip_Filter.size());
			// Each list is walked by its own length, as in changeRatingGlobalAndDB.
			for (int i = 0; i < Globals.arrayList_Tip.size(); i++) {
				// There is no break after a match, so every entry with this id is updated; the
				// main list matches through getTid and the filter list through gettId.
				if (Globals.arrayList_Tip.get(i).getTid() == tId) {
					Globals.arrayList_Tip.get(i).setIsFav(isFav);
				}
			}
			for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {
				if (Globals.arrayList_Tip_Filter.get(i).gettId() == tId) {
					Globals.arrayList_Tip_Filter.get(i).setIsFav(isFav);
				}
			}
			dbAdapter.close();
			result = true;
		}else {
			dbAdapter.close();
			result = false;
		}

		return result;
	}

	/**
	 * Blocking network call, invoked from doInBackground. It returns the service's average rating
	 * when the status equals "Success" (case-insensitive), and -1 for a null response or any other
	 * status.
	 */
	public int callChangeRatingService (int tId, int rating) {
		int rateReturn = -1;

		SubmitTipRating submitTipRating = new SubmitTipRating();
		Log.d(TAG, "in call service tid and rating : "+ tId + " : " + rating);
		RatingResponse response = submitTipRating.submitRating(tId, rating);
		if (response != null) {
			Log.d(TAG, "in call service msg : "+ response.getResult().getStatus());
			if (response.getResult().getStatus().equalsIgnoreCase("Success")) {
				Log.d(TAG, "after call service tid and rating : "+ response.getRating().getId() + " : "+ response.getRating().getAverageRating());
				rateReturn = response.getRating().getAverageRating();
			}
		}

		return rateReturn;
	}

	public boolean changeRatingGlobalAndDB(int tId, int rating) {
		boolean result = false;
		// upDate db
		dbAdapter = new DBAdapter(this);
		try {

            dbAdapter.open();
            // Any non-negative count, including 0 rows, counts as success here, whereas
            // setIsFavGlobalAndDB needs more than 0.
            if (dbAdapter.updateRate(tId, rating) >= 0) {
                Log.d(TAG, "size of main and filter list are :- "	+ Globals.arrayList_Tip.size() + " : "
                        + Globals.arrayList_Tip_Filter.size());
                // Each list is walked by its own length; the two need not be the same size.
                for (int i = 0; i < Globals.arrayList_Tip.size(); i++) {
                    if (Globals.arrayList_Tip.get(i).getTid() == tId) {
                        // The main list stores the value as its average rating, while the filter
                        // list stores it through setRating, which setValuesFromTiD later reads
                        // back via getRating.
                        Globals.arrayList_Tip.get(i).setAverageRating(rating);
                    }
                }
                for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {
                    if (Globals.arrayList_Tip_Filter.get(i).gettId() == tId) {
                        Globals.arrayList_Tip_Filter.get(i).setRating(rating);
                    }
                }
                dbAdapter.close();
                result = true;
            } else {
                dbAdapter.close();
                result = false;
            }

        } catch (Exception e) {
            // Any exception from opening or updating the database yields false, which makes
            // onPostExecute restore the old rating.
            e.printStackTrace();

            result = false;
        }
		return result;
	}

	public void setValuesFromTiD() {
		// A null or empty filter list closes the screen, since there is nothing to look the id up
		// in.
		if (Globals.arrayList_Tip_Filter == null || Globals.arrayList_Tip_Filter.size() <= 0) {
			finish();
		} else {

			for (int i = 0; i < Globals.arrayList_Tip_Filter.size(); i++) {
				// The linear search stops at the first tip with a matching id; if none matches,
				// the views keep their layout defaults and tipDetails stays unset.
				if (Globals.arrayList_Tip_Filter.get(i).gettId() == iTiD) {
					tipDetails = Globals.arrayList_Tip_Filter.get(i);
					
					txtTitle = tipDetails.getTitle();
					txtView_tipTitle.setText(tipDetails.getTitle());
					txtDetail = tipDetails.getShortText();
					txtView_tipDescription.setText(tipDetails.getShortText());

					// getImage is used as a drawable resource id.
					img_Tip_Detail.setImageResource(tipDetails.getImage());
					ratingBar.setRating((float)tipDetails.getRating());
					// Only the value 1 counts as favourite; any other value shows the inactive
					// image.
					if (tipDetails.getIsFav() == 1) {
						butn_Is_Fav.setBackgroundResource(R.drawable.button_fav_active);

					} else {
						butn_Is_Fav.setBackgroundResource(R.drawable.button_fav_inactive);
					}
					break;
				}
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.terms_privacy, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case android.R.id.home:
			finish();
			break;

		case R.id.termsPrivacy:
			Log.d(TAG, "Terms Privacy clicked");
			Intent myIntent = new Intent (this,TermsPrivacyActivity.class);
			// The terms screen is opened with showButtons false, and the close-screen event is
			// pushed because this screen is being left.
			myIntent.putExtra("showButtons", false);
			startActivity(myIntent);
			GTMUtils.pushCloseScreenEvent(this, "TipDetails");
			break;
			
		default:
			break;
			
		}
		// Both handled cases still return the superclass result.
		return super.onOptionsItemSelected(item);
		
	}

	public void emailSend() {
		
		if (Util.isNetworkAvailable(TipDetails.this)) {
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The "message/rfc822" type limits the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sleep_tip));					
			// The body is the initial text, a space, the store link, a newline, the check-it-out
			// text, a blank line, and then the tip's short text.
			String emailBody= getResources().getString(R.string.email_initial_text)+" "+SLEEP_HELP_PLAY_STORE_LINK +"\n"+getResources().getString(R.string.check_it_out)+"\n\n"+tipDetails.getShortText();

			emailIntent.putExtra(Intent.EXTRA_TEXT,emailBody);
			startActivity(Intent.createChooser(emailIntent, getString(R.string.complete_action_using)));
		}else{
			Toast.makeText(TipDetails.this, R.string.internet_connection_required, Toast.LENGTH_SHORT).show();
		}
	}

	public void postToWall(){
		
	}

	public void loginToFacebook() {
		
		
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// onUserLeaveHint runs when the user sends the activity to the background by choice, such
		// as with Home, so the check below happens only on such exits.
		exitAppAnimate();
	}
	
	
	/*
	 * Checks whether the application was sent to the background with the Home button:
	 * if the task at position 1 has this application's package as its base activity,
	 * the Home button is recorded as pressed and tracking is stopped.
	 */
	private void exitAppAnimate() {
		
		ActivityManager am = (ActivityManager)getSystemService (ACTIVITY_SERVICE);
		List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		boolean stopPolicy = false;

		for (int i = 0;i < taskInfo.size();i++){
			// Only index 1 is ever tested, so with fewer than two running tasks the flag is never
			// set, and index 0 is always skipped.
			if (i == 1 && taskInfo.get(i).baseActivity.toShortString().indexOf(getPackageName()) > -1){
				stopPolicy = true;
				break;
			}
		}
		
		if (stopPolicy){
			Globals.wasHomeButtonPressed = 1;
			Log.d(TAG,"Home Button was pressed");						
			
			// Tracking is stopped and its timers are reset here; onResume restarts tracking when
			// it sees the flag.
			TrackingHelper.stopActivity();
			TrackingHelper.resetTimers();
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		//Initialize the Analytics Object
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		// Measurement is configured only when no tracking server is set yet, so later resumes
		// reuse the shared instance.
		if (measurement.getTrackingServer() == null) {
			TrackingHelper.configureAppMeasurement(this);
		}
		
		if (Globals.wasHomeButtonPressed == 1) {
			TrackingHelper.startActivity(this);
			// Clearing the flag makes tracking restart only once per Home press.
			Globals.wasHomeButtonPressed = 0;
		}
	}
	
	private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and its permissions include "publish_actions".
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
}
