package com.pelletix.advilPM.drumpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.utils.Util;

/**
 * A 24-hour time picker of two wrapping drums, hour 0-23 and minute 0-59. Every change, by a
 * scroll or a setter, refills the suggested bedtimes through Util.SleepTimeAlgorithm, except while
 * the Other dialog is open (Globals.otherButtonWasClicked).
 */
public class TimeDrumPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker hourDrum;
	private final NumberPicker minuteDrum;

	public TimeDrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		hourDrum = drum(context, 23);
		minuteDrum = drum(context, 59);
	}

	private NumberPicker drum(Context context, int max) {
		NumberPicker drum = new NumberPicker(context);
		drum.setMinValue(0);
		drum.setMaxValue(max);
		drum.setWrapSelectorWheel(true);
		drum.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				return String.format("%02d", value);
			}
		});
		drum.setOnValueChangedListener(this);
		addView(drum);
		return drum;
	}

	public int getHour() {
		return hourDrum.getValue();
	}

	/** Values past the range wrap around: 25 gives 1, -1 gives 23. */
	public void setHour(int hour) {
		hourDrum.setValue(((hour % 24) + 24) % 24);
		onValueChange(hourDrum, 0, hourDrum.getValue());
	}

	public int getMinute() {
		return minuteDrum.getValue();
	}

	public void setMinute(int minute) {
		minuteDrum.setValue(((minute % 60) + 60) % 60);
		onValueChange(minuteDrum, 0, minuteDrum.getValue());
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (!Globals.otherButtonWasClicked) {
			Util.SleepTimeAlgorithm(getHour(), getMinute());
		}
	}
}
