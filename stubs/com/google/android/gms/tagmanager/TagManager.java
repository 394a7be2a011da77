/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class TagManager {

	private static final DataLayer DATA_LAYER = new DataLayer();
	private final Context context;

	private TagManager(Context context) {
		this.context = context;
	}

	public static TagManager getInstance(Context context) {
		return new TagManager(context);
	}

	public DataLayer getDataLayer() {
		return DATA_LAYER;
	}

	public void setVerboseLoggingEnabled(boolean enabled) {
	}

	/** No network here: the container is always the default one, a JSON object of strings. */
	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		Map<String, String> values = new HashMap<String, String>();
		Status status = new Status(0);
		try {
			InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				values.put(key, json.getString(key));
			}
		} catch (Exception e) {
			Log.e("TagManager", "default container not loaded", e);
			status = new Status(8);
		}
		return new PendingResult<ContainerHolder>(new ContainerHolder(new Container(values), status));
	}
}
