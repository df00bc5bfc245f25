// Stand-in for SlideDateTimePicker (com.github.jjobes) written for this project; not the vendor's code.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/** Receives the date and time chosen in a SlideDateTimePicker, or its cancellation. */
public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
