/*
 * Builds the display list of tips from the loaded tip data and picks an image for each tip by its
 * issue's name. settingGlobalFilterList refills the shared Globals.arrayList_Tip_Filter with a
 * TipsList copy of each tip, weight 0. It then runs settingImagesNew, which looks up names via
 * issueNameFromId.
 */
package com.pelletix.advilPM.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelletix.advilPM.beans.TipsList;
import com.pelletix.sleephelp.R;

import java.util.ArrayList;

public class SettingTipsListDashboard {

	private static final String TAG = SettingTipsListDashboard.class.getName();

	/**
	 * Rebuilds when extras are null or contain show_alarm; other extras return the list as last
	 * built, empty if never built.
	 */
	public ArrayList<TipsList> settingTipsList(Bundle extras, Context ctxt) {
		if (extras != null) {
			Log.d(TAG, "in bundle not null ");
			if (extras.containsKey("show_alarm")) {
				settingGlobalFilterList();
			}
		} else {
			Log.d(TAG, "in bundle null: ");
			settingGlobalFilterList();
		}
		return Globals.arrayList_Tip_Filter;
	}

	/**
	 * Scans all issues without stopping, so the last matching id wins; returns an empty string
	 * when none matches.
	 */
	public String issueNameFromId(int issueId) {
		String issueName = "";
		for (int i = 0; i < Globals.arrayList_Issue.size(); i++) {
			if (issueId == Globals.arrayList_Issue.get(i).get_id()) {
				issueName = Globals.arrayList_Issue.get(i).getName();
			}
		}
		return issueName;
	}

	/** Function to set the Global FilterList Array List from the Tips */
	public void settingGlobalFilterList() {
		// Cleared first so repeated calls don't duplicate entries; the same list object is
		// refilled, so holders of it see the new content.
		Globals.arrayList_Tip_Filter.clear();
		for (int i = 0; i < Globals.arrayList_Tip.size(); i++) {
			TipsList temp = new TipsList();

			temp.setTitle(Globals.arrayList_Tip.get(i).getTitle());
			temp.setShortText(Globals.arrayList_Tip.get(i).getCopyText());
			temp.setRating(Globals.arrayList_Tip.get(i).getAverageRating());
			temp.setIsActive(Globals.arrayList_Tip.get(i).getActive());
			temp.setIsFav(Globals.arrayList_Tip.get(i).getIsFav());
			temp.setIsGetStarted(Globals.arrayList_Tip.get(i).getIsGettingStarted());
			temp.setIssueId(Globals.arrayList_Tip.get(i).getIssueId());
			temp.settId(Globals.arrayList_Tip.get(i).getTid());
			temp.setCauseId(Globals.arrayList_Tip.get(i).getCauseId());
			temp.setWeight(0);
			temp.setNoiseSensitivity(Globals.arrayList_Tip.get(i).getNoiseSensitivity());
			temp.setGender(Globals.arrayList_Tip.get(i).getGender());
			temp.setIsNewTip(Globals.arrayList_Tip.get(i).getIsNewTip());

			Globals.arrayList_Tip_Filter.add(temp);

		}

		// settingImagesNew edits and returns the same list, so the reference stays unchanged.
		Globals.arrayList_Tip_Filter = settingImagesNew(Globals.arrayList_Tip_Filter);
		Log.d(TAG, "size of filter tip list :" + Globals.arrayList_Tip_Filter.size());
	}

	public ArrayList<TipsList> settingImagesNew(ArrayList<TipsList> arrayList_Tip_filterLocal) {
		for (int i = 0; i < arrayList_Tip_filterLocal.size(); i++) {
			String issueName = issueNameFromId(arrayList_Tip_filterLocal.get(i).getIssueId());
			int imageId;
			// Compared trimmed and case-insensitively, so " going to SLEEP " matches the second
			// case; any other name, including an empty one, gets the preparing-for-bed image.
			if (issueName.trim().equalsIgnoreCase("Preparing for Bed")) {
				imageId = R.drawable.preparingforbed;
			} else if (issueName.trim().equalsIgnoreCase("Going to sleep")) {
				imageId = R.drawable.goingtosleep;
			} else if (issueName.trim().equalsIgnoreCase("Waking up often")) {
				imageId = R.drawable.wakingupoften;
			} else if (issueName.trim().equalsIgnoreCase("Waking Up Too Early")) {
				imageId = R.drawable.wakingupearly;
			} else if (issueName.trim().equalsIgnoreCase("Trouble Getting Out")) {
				imageId = R.drawable.troublegettingout;
			} else if (issueName.trim().equalsIgnoreCase("Surviving on No Sleep")) {
				imageId = R.drawable.survivingonnosleep;
			} else if (issueName.trim().equalsIgnoreCase("Surviving on Little Sleep")) {
				imageId = R.drawable.survivingonlittlesleep;
			} else if (issueName.trim().equalsIgnoreCase("Travel Tips")) {
				imageId = R.drawable.travel;
			}else {
				imageId = R.drawable.preparingforbed;
			}
			arrayList_Tip_filterLocal.get(i).setImage(imageId);
		}
		return arrayList_Tip_filterLocal;

	}

}
