/*
 * Runs a named web-service call off the UI thread behind a spinner dialog that cannot be
 * cancelled. onPreExecute shows the dialog. doInBackground calls UpdateTips.getdata only when a
 * network is available and the name is "updateTips". onPostExecute dismisses the dialog and, on
 * success, calls updateTips on the context, which then must be a DashboardActivity.
 */
package com.pelletix.advilPM.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.webservices.UpdateTips;

public class RunAsync extends AsyncTask<Void, Integer, String> {

	private static final String	TAG	= RunAsync.class.getName();

	/**
	 * onPostExecute compares against this field by reference; doInBackground returns this very
	 * object on success.
	 */
	public static String		SUCCESS		= "success";
	
	private Context context;
	private String serviceName;
	ProgressDialog progressBar;

	public RunAsync(Context ctx,String serviceName) {
		this.context = ctx;
		this.serviceName = serviceName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressBar = new ProgressDialog(context);		
		progressBar.setMessage("Loading tips...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setCancelable(false);
		progressBar.show();
	}

	@Override
	protected String doInBackground(Void... unused) {
	    // Stays empty when there is no network or the service name is not "updateTips", so the
	    // dialog closes but no refresh follows.
	    String result = "";

		if (Util.isNetworkAvailable(context)) {
			Log.d(TAG, "Network is Available");
			if ("updateTips".equals(serviceName)) {
				UpdateTips mUpdateTabs = new UpdateTips();
				mUpdateTabs.getdata(context);
				result = SUCCESS;
			}
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		if (null != progressBar && progressBar.isShowing()) {
			progressBar.dismiss();
		}

		if (result == SUCCESS) {
			Log.d(TAG, "Executing POST EXECUTE. doInBackground has succeded");
			((DashboardActivity) context).updateTips();
		}

	}

}
