// Stand-in for SlideDateTimePicker (com.github.jjobes) written for this project; not the vendor's code.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user pick a date, then a time, with the platform's date and time dialogs, and gives the
 * chosen local date-time (seconds zero) to the listener; cancelling either dialog calls
 * onDateTimeCancel. The date dialog is shown through the given FragmentManager.
 */
public class SlideDateTimePicker {
	private static final String TAG = "SlideDateTimePicker";
	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final Date initialDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		initialDate = builder.initialDate;
	}

	public void show() {
		PickerFragment fragment = new PickerFragment();
		fragment.listener = listener;
		fragment.calendar.setTime(initialDate);
		fragment.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate = new Date();

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	/** Shows the date dialog; a chosen date opens the time dialog. */
	public static class PickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
		private SlideDateTimeListener listener;
		private final Calendar calendar = Calendar.getInstance();

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			calendar.set(year, month, dayOfMonth);
			TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), this,
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(getActivity()));
			timeDialog.setOnCancelListener(this);
			timeDialog.show();
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			listener.onDateTimeSet(calendar.getTime());
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			listener.onDateTimeCancel();
		}
	}
}
