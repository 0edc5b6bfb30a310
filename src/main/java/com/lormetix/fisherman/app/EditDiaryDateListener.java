/*
 * Handles the date picked in the diary editor's end-date picker by storing it in the owning
 * activity and redisplaying it.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

class EditDiaryDateListener implements DatePickerDialog.OnDateSetListener {
	final EditDiaryDateClickListener owner;
	
	EditDiaryDateListener(EditDiaryDateClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		this.owner.activity.endYear = year;
		this.owner.activity.endMonth = month;
		this.owner.activity.endDay = day;
		// The picker's year, month and day are combined with the end time already held in endHour
		// and endMinute, and seconds are zeroed. Calendar.set takes a zero-based month, so the
		// picker's month value is passed straight through.
		this.owner.activity.calendar.set(this.owner.activity.endYear, this.owner.activity.endMonth, this.owner.activity.endDay, this.owner.activity.endHour, this.owner.activity.endMinute, 0);
		this.owner.activity.endDate = this.owner.activity.calendar.getTime();
		this.owner.activity.endEdit.setText(DateUtils.formatDateTime(this.owner.activity.endDate));
	}
	
}
