/*
 * Pairs one cause id with one issue id.
 */
package com.pelletix.advilPM.beans;

public class IssueCauseMapping {

	int causeId;
	int issueId;
	
	public int getCauseId() {
		return causeId;
	}
	public void setCauseId(int causeId) {
		this.causeId = causeId;
	}
	public int getIssueId() {
		return issueId;
	}
	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}
	
}
