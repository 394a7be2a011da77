/*
 * Holds one tip's list data in public fields that also have getters and setters, so it can be
 * changed either way. TipsFilterActivity sorts lists of these in descending order by getRating,
 * getIsFav or getIsGetStarted. No value is checked when it is set.
 */
package com.pelletix.advilPM.beans;

public class TipsList {
	public int tId;
	public int issueId;
	/**
	 * Read by the favourite sort: larger values come first.
	 */
	public int isFav;
	/**
	 * Read by the getting-started sort: larger values come first.
	 */
	public int isGetStarted;
	/**
	 * Read by the popularity sort, which orders tips from the highest rating down.
	 */
	public int rating;
	public int image;
	public String title;
	public String shortText;
	public int causeId;
	public int isActive;
	public int noiseSensitivity;
	public int isNewTip;
	public String gender;
	public int weight;
	
	public int getIsNewTip() {
		return isNewTip;
	}
	public void setIsNewTip(int isNewTip) {
		this.isNewTip = isNewTip;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getNoiseSensitivity() {
		return noiseSensitivity;
	}
	public void setNoiseSensitivity(int noiseSensitivity) {
		this.noiseSensitivity = noiseSensitivity;
	}
	
	public int getCauseId() {
		return causeId;
	}
	public void setCauseId(int causeId) {
		this.causeId = causeId;
	}
	
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	/**
	 * The accessors for tId are named gettId and settId.
	 */
	public int gettId() {
		return tId;
	}
	public void settId(int tId) {
		this.tId = tId;
	}
	public int getIssueId() {
		return issueId;
	}
	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}
	public int getIsFav() {
		return isFav;
	}
	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	public int getIsGetStarted() {
		return isGetStarted;
	}
	public void setIsGetStarted(int isGetStarted) {
		this.isGetStarted = isGetStarted;
	}
	public int getIsActive() {
		return isActive;
	}
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortText() {
		return shortText;
	}
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

}
