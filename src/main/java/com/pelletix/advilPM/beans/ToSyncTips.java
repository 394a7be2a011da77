package com.pelletix.advilPM.beans;

/**
 * One tip of the service's JSON, filled by Gson from the fields of the same names. cause and issue
 * are names, not ids.
 */
public class ToSyncTips {

	int id;
	String title;
	String copy;
	String source;
	String gender;
	int noiseSensitivity;
	int emergencyStateLt8Hours;
	int emergencyStateSleepNow;
	int newTip;
	int averageRating;
	int gettingStarted;
	String cause;
	String issue;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getCopy() {
		return copy;
	}
	public String getSource() {
		return source;
	}
	public String getGender() {
		return gender;
	}
	public int getNoiseSensitivity() {
		return noiseSensitivity;
	}
	public int getEmergencyStateLt8Hours() {
		return emergencyStateLt8Hours;
	}
	public int getEmergencyStateSleepNow() {
		return emergencyStateSleepNow;
	}
	public int getNewTip() {
		return newTip;
	}
	public int getAverageRating() {
		return averageRating;
	}
	public int getGettingStarted() {
		return gettingStarted;
	}
	public String getCause() {
		return cause;
	}
	public String getIssue() {
		return issue;
	}

}
