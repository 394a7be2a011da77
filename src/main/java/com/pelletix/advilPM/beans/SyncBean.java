/*
 * Wraps an array of ToSyncTips.
 */
package com.pelletix.advilPM.beans;

public class SyncBean {

	private ToSyncTips[] tips;

	public ToSyncTips[] getTips() {
		return tips;
	}

	public void setTips(ToSyncTips[] tips) {
		this.tips = tips;
	}
	
}
