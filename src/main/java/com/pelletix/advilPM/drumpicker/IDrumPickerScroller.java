/*
 * Interface whose single method reports a scroller's final vertical position.
 */
package com.pelletix.advilPM.drumpicker;

public interface IDrumPickerScroller {
	int getFinalY();
}
