/*
 * Sends a rating for one tip to the submitTipRating endpoint as a form POST with a Basic
 * Authorization header and maps the JSON reply onto a RatingResponse. submitRating turns both ints
 * into form values, sends the request and hands the reply body to readStream. Any exception is
 * printed, and submitRating then returns null.
 */
package com.pelletix.advilPM.webservices;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pelletix.advilPM.beans.RatingResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SubmitTipRating {

    private static final String TAG = SubmitTipRating.class.getName();

    private static final String SUBMIT_TIP_RATING_URL = System.getProperty("sleephelp.service", "https://service.example") + "/api/submitTipRating";
    private static final int CONNECTION_TIME_OUT = 10000;
    private static final int SOCKET_TIME_OUT = 20000;

    public RatingResponse submitRating(int tpId, int rate) {
        RatingResponse response = null;
        // Form fields are text, so tpId 12 and rate 4 become the body tpId=12&rate=4.
        String tipId = Integer.toString(tpId);
        String tipRating = Integer.toString(rate);

        try {

            HttpParams httpParameters = new BasicHttpParams();
            // 10 s to connect and 20 s of read silence, in milliseconds, before the client gives
            // up.
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);

            // Set the default socket timeout (SO_TIMEOUT) // in milliseconds
            // which is the timeout for waiting for data.

            DefaultHttpClient httpclient = new DefaultHttpClient(
                    httpParameters);
            HttpPost httppost = new HttpPost(SUBMIT_TIP_RATING_URL);

            // Credentials go out preemptively, with NO_WRAP so the header value has no line break.
            String basicAuth = Base64.encodeToString(("USERNAME_PLACEHOLDER" + ":"
                    + "PASSWORD_PLACEHOLDER").getBytes("UTF-8"), Base64.NO_WRAP);
            httppost.addHeader("Authorization", "Basic " + basicAuth);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("tpId", tipId));
            nameValuePairs.add(new BasicNameValuePair("rate", tipRating));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpclient.execute(httppost);

            // The status code is not looked at; any reply body is parsed.
            response = readStream(httpResponse.getEntity().getContent());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads the body into one string with line breaks dropped, then maps it with Gson. Only
     * IOException is caught here, so a Gson error escapes to submitRating after the finally block
     * logs and closes.
     */
    private RatingResponse readStream(InputStream is) {
        StringBuffer response = null;
        RatingResponse bean = null;

        BufferedReader reader = null;
        response = new StringBuffer();

        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line = null;
            while ((line = reader.readLine()) != null)

                response.append(line);

            Log.d(TAG, "response string : " + response.toString());

            Gson gson = new Gson();

            bean = gson.fromJson(response.toString(), RatingResponse.class);
            // Needs a parsed bean with a non-null rating; if either is missing, the unchecked
            // exception also ends in submitRating's handler and null is returned.
            Log.d(TAG, "averageRating : " + bean.getRating().getAverageRating());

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
