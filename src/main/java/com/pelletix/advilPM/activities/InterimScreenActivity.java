/*
 * Loops a three-frame animation of a plug image and a phone image until the user taps, then
 * returns RESULT_OK to the caller. Three one-second CountDownTimers form a ring: each one's
 * onFinish swaps both images to the next frame and starts the next timer. After the layout's
 * initial images, the frames go 2, 3, 1, 2 and so on, once per second. The ring runs until
 * clickInterim or onDestroy cancels all three timers.
 */
package com.pelletix.advilPM.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelletix.advilPM.gtm.GTMUtils;
import com.pelletix.sleephelp.R;

public class InterimScreenActivity extends SherlockActivity {

	private CountDownTimer timer1;
	private CountDownTimer timer2;
	private CountDownTimer timer3;
	private ImageView plugImage;
	private ImageView phoneImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interim_screen);
		getSupportActionBar().hide();
		
		plugImage = (ImageView)findViewById(R.id.plugImage);
		phoneImage = (ImageView)findViewById(R.id.phoneImage);
		
		// Duration and interval are both 1000 ms, so onTick has no work to do and only onFinish
		// matters. timer2 is assigned further down, but it is first used a second after start, by
		// which time onCreate has set it.
		timer1 = new CountDownTimer(1000, 1000) {
	        
			public void onTick(long millisUntilFinished) {
	        }

	        public void onFinish() {
	        	plugImage.setImageDrawable(getResources().getDrawable(R.drawable.plug2));
	        	phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.phone2));
	        	timer2.start();
	        }
	     };
	     
	     timer2 = new CountDownTimer(1000, 1000) {
		        
	    		public void onTick(long millisUntilFinished) {
		        }

		        public void onFinish() {
		        	plugImage.setImageDrawable(getResources().getDrawable(R.drawable.plug3));
		        	phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.phone3));
		        	timer3.start();
		        }
		     };
		     
		     timer3 = new CountDownTimer(1000, 1000) {
			        
		    		public void onTick(long millisUntilFinished) {
			        }

			        public void onFinish() {
			        	plugImage.setImageDrawable(getResources().getDrawable(R.drawable.plug1));
			        	phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.phone1));
			        	timer1.start();
			        }
			     };
			     
		timer1.start();
		GTMUtils.pushOpenScreenEvent(this,"InterimScreenActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timers start each other in a ring, so all three stop with the screen.
		timer1.cancel();
		timer2.cancel();
		timer3.cancel();
		GTMUtils.pushCloseScreenEvent(this,"InterimScreenActivity");
	}

	/**
	 * Click handler from the layout. It cancels the whole ring before finishing so that no pending
	 * onFinish swaps images or restarts a timer afterwards.
	 */
	public void clickInterim(View v){
		timer1.cancel();
		timer2.cancel();
		timer3.cancel();
		setResult(Activity.RESULT_OK);
		finish();
	}
	
}
