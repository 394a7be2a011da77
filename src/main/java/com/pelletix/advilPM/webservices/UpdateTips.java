/*
 * Downloads tips from the getTips endpoint, maps the JSON reply onto a SyncBean with Gson and
 * passes it, with the caller's Context, to UpdateTipsParser.populateBeans. getdata opens the
 * connection and sets up credentials, and readStream turns the body into the bean. Every exception
 * is printed and swallowed.
 */
package com.pelletix.advilPM.webservices;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pelletix.advilPM.beans.SyncBean;
import com.pelletix.advilPM.parsers.UpdateTipsParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

public class UpdateTips {

	private static final String TAG = UpdateTips.class.getSimpleName();
	
	private static final String GET_TIPS_URL = System.getProperty("sleephelp.service", "https://service.example") + "/api/getTips";
	private static final int CONNECTION_TIME_OUT = 10000;

	private static final int SOCKET_TIME_OUT = 20000;

	private UpdateTipsParser parser;

	public void getdata(Context context) {
		parser = new UpdateTipsParser();
		try {
			URL url = new URL(GET_TIPS_URL);
			 HttpURLConnection con = (HttpURLConnection) url
			 .openConnection();
			con.setConnectTimeout(CONNECTION_TIME_OUT);
			 con.setReadTimeout(SOCKET_TIME_OUT);
			// API 16 and up get a preemptive Basic header; older versions set a process-wide
			// default Authenticator that answers challenges for every later connection.
			if (Build.VERSION.SDK_INT > 15) {
				String basicAuth = Base64.encodeToString(("USERNAME_PLACEHOLDER"
						+ ":" + "PASSWORD_PLACEHOLDER")
						.getBytes(), Base64.NO_WRAP);
				con.setRequestProperty("Authorization", "Basic "
						+ basicAuth);
			} else {
				Authenticator myAuth = new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication("USERNAME_PLACEHOLDER",
								"PASSWORD_PLACEHOLDER".toCharArray());
					}
				};
				Authenticator.setDefault(myAuth);

			}
			 
			 // The request goes out here; a connection or HTTP error throws to the catch, and the
			 // parser is not called.
			 SyncBean bean = readStream(con.getInputStream());// calls the // readstream // function
			 

			parser.populateBeans(bean, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An IOException leaves null to return, which populateBeans then receives; a Gson error is
	 * unchecked and escapes to getdata's catch.
	 */
	private SyncBean readStream(InputStream is) {
		StringBuffer response = null;
		SyncBean bean = null;

		BufferedReader reader = null;
		response = new StringBuffer();

		try {
			reader = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while ((line = reader.readLine()) != null)

				response.append(line);
			// Logs the full body before parsing, so the raw reply is visible even when Gson then
			// rejects it.
			Log.d(TAG, "Response line builder + " + response.toString());

			Gson gson = new Gson();

			bean = gson.fromJson(response.toString(), SyncBean.class);

			// Only a reply with tips has a first id to log; an empty one still reaches the parser.
			if (bean != null && bean.getTips() != null && bean.getTips().length > 0) {
				Log.d(TAG, String.valueOf(bean.getTips()[0].getId()));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Log.d(TAG, "line" + response.toString());
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bean;

	}

}
