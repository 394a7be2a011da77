/*
 * Shows the EULA and Privacy pages from app assets in one WebView, and two buttons switch between
 * them. The inner WebViewClient handles every link tap: mail links open an email chooser, privacy
 * links switch pages, phone links go through the runtime CALL_PHONE permission flow, and anything
 * else opens in another app. The permission callback records a grant or a denial through Util, so
 * a later tap can choose the right dialog. Accepting writes to the "myPrefs" preferences, then
 * starts either the information screens or the dashboard and finishes this screen.
 */
package com.pelletix.advilPM.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.advilPM.utils.Util;
import com.pelletix.sleephelp.R;

/**
 * This activity will display the Terms and Conditions and the Privacy Policy.
 */
public class TermsPrivacyActivity extends SherlockActivity {

    private Button btnTerms;
    private Button btnPrivacy;
    private Button btnAgree;
    private WebView termsText;
    /**
     * Request code that ties the CALL_PHONE request made from a tel: link to its result in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the window background so it is not drawn beneath the layout.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.terms_privacy_screen);
        init();

        // Analytics open event; the matching close event is pushed only when the user accepts, in
        // showAgreeDisclaimerDialog.
        GTMUtils.pushOpenScreenEvent(this, "TermsPrivacyActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a launch that explicitly passes showButtons=false gets read-only mode: the Agree
        // button is hidden and Up navigation is enabled. A missing extra keeps the accept flow.
        // Inside this branch the extra is false, so the ternary always enables the home button.
        if (getIntent().hasExtra("showButtons")
                && !getIntent().getBooleanExtra("showButtons",
                        false)) {
            findViewById(R.id.btn_agree).setVisibility(View.GONE);
            getSupportActionBar().setHomeButtonEnabled(
                    getIntent().getBooleanExtra("showButtons",
                            false) ? false : true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        // The Up/home item closes this screen; the item is still passed on to the superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the action bar with home disabled, which onResume may change, and starts on the
     * Terms tab: Terms is highlighted and the EULA asset is loaded. The client is installed so
     * that link taps in either page reach MyWebViewClient.
     */
    private void init() {
        // setting up the action bar
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bg_nav_actionbar));
        getSupportActionBar().setIcon(R.drawable.logo_sleephelp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        btnTerms = (Button) findViewById(R.id.menu_terms);
        btnTerms.setBackgroundResource(R.drawable.button_selected);
        btnPrivacy = (Button) findViewById(R.id.menu_privacy);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        termsText = (WebView) findViewById(R.id.terms_and_conditions_text);
        termsText.setScrollbarFadingEnabled(false);
        termsText.loadUrl("file:///android_asset/EULA.html");
        termsText.setWebViewClient(new MyWebViewClient());
        btnAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAgreeDisclaimerDialog();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        case CALL_PHONE_REQ_CODE: {
            // Only one permission is requested under this code, so the first result is the one
            // checked; a cancelled request has no results and records nothing. Recording a denial
            // lets a later tel: link show the never-ask dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.setUserDenied(this, false,
                        Manifest.permission.CALL_PHONE);
            } else if (grantResults.length > 0) {
                Util.setUserDenied(this, true,
                        Manifest.permission.CALL_PHONE);
            }
        }
            break;
        default:
            // Other request codes are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
            break;
        }
    }

    /**
     * Static helper usable from any Context: shows a light-themed dialog with the permission
     * title, the given text and only an OK button wired to okClickListener.
     */
    public static void launchPermissionRequestDialog(Context context,
            String requestText, DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,
                        android.R.style.Theme_DeviceDefault_Light_Dialog));
        builder.setMessage(requestText);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                okClickListener);
        builder.setTitle(context.getString(R.string.permission_title));
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void sendEmail(String[] emailAddress) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
        startActivity(Intent.createChooser(emailIntent, "Complete action using"));
    }

    /**
     * Every branch returns true, so the WebView never follows a link itself; each URL is handled
     * here instead.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Everything after the first colon becomes the recipient. Only %40 is decoded to @;
            // other escapes or query parts stay in the address.
            if (url.contains("mailto:")) {
                String newUrl = url.substring(url.indexOf(":") + 1);
                newUrl = newUrl.replaceAll("%40", "@");
                final String[] emailAddress = { newUrl };
                sendEmail(emailAddress);
                return true;
            } else if (url.contains("open://privacy")
                    || url.contains("privacy")) {
                onClickPrivacy(view);
            } else if (url.contains("tel:")) {
                // Before Android 6.0 the permission is granted at install, so the call is placed
                // directly. From 6.0: if granted, it calls. If the system still offers a
                // rationale, a dialog explains and its OK re-requests. With no rationale but a
                // recorded denial, the never-ask dialog points to Settings. Otherwise it is a
                // first request. A request does not place the call, so the link must be tapped
                // again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        callPhone(url);
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                            Util.showDenyDialog(
                                    TermsPrivacyActivity.this,
                                    getApplicationContext().getString(
                                            R.string.permission_phone_call),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            requestPermissions(
                                                    new String[] { Manifest.permission.CALL_PHONE },
                                                    CALL_PHONE_REQ_CODE);
                                        }
                                    });
                        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)
                                && Util.hasUserDenied(
                                        TermsPrivacyActivity.this,
                                        Manifest.permission.CALL_PHONE)) {
                            Util.showNeverAskDialog(
                                    TermsPrivacyActivity.this,
                                    Html.fromHtml("It appears you have disabled the call permission. In order to use this feature,  tap on <b>Go To Settings</b> and enable <b>Phone</b>."),
                                    null);
                        } else {
                            requestPermissions(
                                    new String[] { Manifest.permission.CALL_PHONE },
                                    CALL_PHONE_REQ_CODE);
                        }
                    }
                } else {
                    callPhone(url);
                }
            } else {
                // Any other scheme, such as http, goes to whatever app can view it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            return true;
        }
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE; on 6.0 and later the caller checks that
     * first.
     */
    private void callPhone(String url) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
        startActivity(callIntent);
    }

    /**
     * Moves the highlight to Terms and reloads the EULA; the View argument is not read.
     */
    public void onClickTerms(View v) {
        btnTerms.setBackgroundResource(R.drawable.button_selected);
        btnPrivacy.setBackgroundResource(R.drawable.button_not_selected);
        termsText.loadUrl("file:///android_asset/EULA.html");
    }

    /**
     * Mirrors onClickTerms for the Privacy page. It is also called from the web client, with the
     * WebView as the argument.
     */
    public void onClickPrivacy(View v) {
        btnTerms.setBackgroundResource(R.drawable.button_not_selected);
        btnPrivacy.setBackgroundResource(R.drawable.button_selected);
        termsText.loadUrl("file:///android_asset/Privacy.html");

    }

    /**
     * Show dialog to agree to disclaimer
     */
    private void showAgreeDisclaimerDialog() {
        // Cancel only dismisses, leaving the user on this screen with nothing saved.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // set terms and conditions agreed to
                        SharedPreferences settings = getSharedPreferences(
                                "myPrefs", Context.MODE_PRIVATE);
                        // commit writes synchronously, so hasAccepted is stored before the next
                        // screen starts.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("hasAccepted", true);
                        editor.commit();

                        Intent nextScreenIntent;

                        // If hasRun is unset or false, the information screens come first;
                        // otherwise the user goes straight to the dashboard. hasRun is read here
                        // but never written.
                        if (settings.getBoolean("hasRun", false) == false) {
                            nextScreenIntent = new Intent(
                                    TermsPrivacyActivity.this,
                                    InformationScreensActivity.class);
                        } else {
                            nextScreenIntent = new Intent(
                                    TermsPrivacyActivity.this,
                                    DashboardActivity.class);
                        }
                        startActivity(nextScreenIntent);
                        GTMUtils.pushCloseScreenEvent(TermsPrivacyActivity.this,
                                "TermsPrivacyActivity");
                        // Finishing removes the terms screen from the back stack, so Back from the
                        // next screen does not return to it.
                        finish();
                    }
                });
        builder.setMessage(R.string.termsandconditionsubdialogmessage)
                .setTitle(R.string.termsandconditionsubdialogtitle);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
