/*
 * Mails a coupon by POSTing an email address and coupon id as a URL-encoded form to the
 * coupons-ws/mail endpoint with a Basic Authorization header, then maps the JSON reply onto a
 * CouponResponse with Gson. mailCoupon builds and sends the request and passes the reply body to
 * readStream. Any failure is printed and mailCoupon returns null instead of throwing.
 */
package com.pelletix.advilPM.webservices;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pelletix.advilPM.beans.CouponResponse;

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

public class SubmitCoupon {

    private static final String TAG = SubmitCoupon.class.getName();

    private static final String SUBMIT_COUPON_URL = System.getProperty("sleephelp.service", "https://service.example") + "/coupons-ws/mail";
    private static final int CONNECTION_TIME_OUT = 10000;
    private static final int SOCKET_TIME_OUT = 20000;

    public CouponResponse mailCoupon(String email_address, String coupons_couponId) {
        CouponResponse response = null;

        try {

            // Connect timeout 10 s and read timeout 20 s, in milliseconds, apply only to this
            // client.
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    CONNECTION_TIME_OUT);
            HttpConnectionParams
                    .setSoTimeout(httpParameters, SOCKET_TIME_OUT);

            // Set the default socket timeout (SO_TIMEOUT) // in milliseconds
            // which is the timeout for waiting for data.

            DefaultHttpClient httpclient = new DefaultHttpClient(
                    httpParameters);
            HttpPost httppost = new HttpPost(SUBMIT_COUPON_URL);

            // Credentials go out with the first request rather than after a challenge; NO_WRAP
            // avoids a trailing newline in the header value.
            String basicAuth = Base64.encodeToString(("USERNAME_PLACEHOLDER" + ":"
                    + "PASSWORD_PLACEHOLDER").getBytes("UTF-8"), Base64.NO_WRAP);
            httppost.addHeader("Authorization", "Basic " + basicAuth);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("email_address", email_address));
            nameValuePairs.add(new BasicNameValuePair("couponId", coupons_couponId));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpclient.execute(httppost);

            // Whatever the HTTP status, the reply body is read and parsed here.
            response = readStream(httpResponse.getEntity().getContent());// calls
            // the
            // readstream
            // function

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Lines are joined without their breaks before parsing. An IOException yields null; a Gson
     * syntax error is unchecked, skips this catch, and reaches mailCoupon's handler, which also
     * returns null.
     */
    private CouponResponse readStream(InputStream is) {
        StringBuffer response = null;
        CouponResponse bean = null;

        BufferedReader reader = null;
        response = new StringBuffer();

        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line = null;
            while ((line = reader.readLine()) != null)

                response.append(line);

            Log.d(TAG, "response string : " + response.toString());

            Gson gson = new Gson();

            bean = gson.fromJson(response.toString(), CouponResponse.class);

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
