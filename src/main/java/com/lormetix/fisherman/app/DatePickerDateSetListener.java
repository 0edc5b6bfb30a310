package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;

//обработчик события изменения параметров даты и времени
class DatePickerDateSetListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    //владелец класса
    final DatePickerClickListener owner;

    //конструктор
    DatePickerDateSetListener(DatePickerClickListener parent) {
        owner = parent;
    }

    //обработчик нажатия на кнопку установки параметров даты и времени
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Picking a start date also resets the end to the same moment, so end always equals start
        // after this. The time comes from startHour and startMinute, and seconds become 0.
        EditDiaryActivity activity = owner.activity;
        //запоминаем выбранную дату
        activity.startYear = year;
        // Passed straight to Calendar.set, so the month must be zero-based (0 means the first
        // month).
        activity.startMonth = monthOfYear;
        activity.startDay = dayOfMonth;
        //составляем дату начала и выводим её на экран
        activity.calendar.set(activity.startYear, activity.startMonth, activity.startDay, activity.startHour, activity.startMinute, 0);
        // set(...) does not clear milliseconds, so startDate keeps whatever millisecond value
        // calendar already held.
        activity.startDate = activity.calendar.getTime();
        activity.beginEdit.setText(DateUtils.formatDateTime(activity.startDate));
        //запоминаем дату окончания
        activity.endDate = activity.startDate;
        activity.endYear = activity.startYear;
        activity.endMonth = activity.startMonth;
        activity.endDay = activity.startDay;
        activity.endHour = activity.startHour;
        activity.endMinute = activity.startMinute;
        activity.endEdit.setText(DateUtils.formatDateTime(activity.endDate));
    }
}
