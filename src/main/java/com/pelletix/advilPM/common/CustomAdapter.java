/*
 * Binds each TipsList entry to a list row showing an image, a title, a short text and a rating.
 * getView inflates the row layout only when it is given no recycled view. It then caches the four
 * child views in a ListItemsHolder kept as the row's tag, so later calls only rebind data. The
 * title font comes from Globals.frankGothMed, which Globals.onCreate loads at startup.
 */
package com.pelletix.advilPM.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.sleephelp.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<TipsList> {
	/**
	 * Must be an Activity, because getView casts it to reach the layout inflater; any other
	 * Context type throws ClassCastException on the first inflation.
	 */
	Context ctxt;
	int layoutResourceId;
	private static final String TAG = CustomAdapter.class.getName();

	/**
	 * Rows are read from this list by position, so it must hold at least as many items as the
	 * adapter reports.
	 */
	ArrayList<TipsList> data = null;

	public CustomAdapter(Context context, int textViewResourceId, ArrayList<TipsList> objects) {

		super(context, textViewResourceId, objects);
		this.ctxt = context;
		this.layoutResourceId = textViewResourceId;
		this.data = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListItemsHolder holder = null;

		// A non-null convertView was built by an earlier call, so its tag is already a
		// ListItemsHolder.
		if (row == null) {
			Log.d(TAG, "in row null");
			LayoutInflater inflater = ((Activity) ctxt).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, null);

			holder = new ListItemsHolder();
			holder.img = (ImageView) row.findViewById(R.id.image_tip_list_item);
			holder.ratingBar = (RatingBar) row.findViewById(R.id.ratingBar_tip_list_item);
			holder.txtTitle = (TextView) row.findViewById(R.id.text_tip_list_above);
			holder.txtShortTitle = (TextView) row.findViewById(R.id.text_tip_list_item2);

			row.setTag(holder);
		} else {
			holder = (ListItemsHolder) row.getTag();
		}

		TipsList listItem = data.get(position);
		holder.img.setImageResource(listItem.getImage());
		Log.d(TAG, "title is :" + listItem.getTitle());
		holder.txtTitle.setText(listItem.getTitle());
		holder.txtShortTitle.setText(listItem.getShortText());
		holder.ratingBar.setRating(listItem.getRating());
		holder.txtTitle.setTypeface(Globals.frankGothMed);

		holder.txtTitle.setTextAppearance(ctxt, R.style.boldText);

		return row;
	}
	static class ListItemsHolder {

		ImageView img;
		TextView txtTitle;
		TextView txtShortTitle;
		RatingBar ratingBar;
	}

}
