/*
 * Stand-in for the Jumptap ad SDK (not served on Maven Central): the ad view shows no ad and
 * its listener is never called. See the README.
 */
package com.jumptap.adtag;

import android.content.Context;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {
	private JtAdViewListener listener;

	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context);
	}

	public void setAdViewListener(JtAdViewListener listener) {
		this.listener = listener;
	}
}
