/*
 * Holds the fields of a single tip, with one getter and setter per field and no other logic. The
 * setters store values unchecked, so any int is accepted for the flag-style fields. The fields
 * have package access, so classes in this package can read and write them without the accessors.
 * Unset fields keep the Java defaults, which are 0 for ints and null for Strings.
 */
package com.pelletix.advilPM.beans;

public class Tip {

	/**
	 * tid is the id accessed through getTid and setTid.
	 */
	int tid;
	int active;
	int issueId;
	String title;
	String source;
	String copyText;
	String shortCopyText;
	int noiseSensitivity;
	/**
	 * isNewTip, isGettingStarted and isFav are stored as int rather than boolean.
	 */
	int isNewTip;
	int isGettingStarted;
	int isFav;
	String gender;
	int isCauseFilterEnabled;
	int emergencyStateSleepNow;
	int emergencyStateLt8Hours;
	/**
	 * averageRating is an int, so any fractional average is lost before it is stored.
	 */
	int averageRating; 
	int causeId;
	
	
	public int getCauseId() {
		return causeId;
	}
	public void setCauseId(int causeId) {
		this.causeId = causeId;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getIssueId() {
		return issueId;
	}
	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getShortCopyText() {
		return shortCopyText;
	}
	public void setShortCopyText(String shortCopyText) {
		this.shortCopyText = shortCopyText;
	}

	public int getNoiseSensitivity() {
		return noiseSensitivity;
	}
	public void setNoiseSensitivity(int noiseSensitivity) {
		this.noiseSensitivity = noiseSensitivity;
	}

	public int getIsNewTip() {
		return isNewTip;
	}
	public void setIsNewTip(int isNewTip) {
		this.isNewTip = isNewTip;
	}
	public int getIsGettingStarted() {
		return isGettingStarted;
	}
	public void setIsGettingStarted(int isGettingStarted) {
		this.isGettingStarted = isGettingStarted;
	}
	public int getIsFav() {
		return isFav;
	}
	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	public int getIsCauseFilterEnabled() {
		return isCauseFilterEnabled;
	}
	public void setIsCauseFilterEnabled(int isCauseFilterEnabled) {
		this.isCauseFilterEnabled = isCauseFilterEnabled;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public int getEmergencyStateSleepNow() {
		return emergencyStateSleepNow;
	}
	public void setEmergencyStateSleepNow(int emergencyStateSleepNow) {
		this.emergencyStateSleepNow = emergencyStateSleepNow;
	}
	public int getEmergencyStateLt8Hours() {
		return emergencyStateLt8Hours;
	}
	public void setEmergencyStateLt8Hours(int emergencyStateLt8Hours) {
		this.emergencyStateLt8Hours = emergencyStateLt8Hours;
	}
	
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getAverageRating() {
		return averageRating;
	}
	public void setAverageRating(int averageRating) {
		this.averageRating = averageRating;
	}

	public String getCopyText() {
		return copyText;
	}
	public void setCopyText(String copyText) {
		this.copyText = copyText;
	}
	
	
}
