package com.lormetix.fisherman.app;

import java.util.Calendar;
import java.util.Date;

import com.lormetix.common.DateUtils;

//обработчик события установки даты на текущие сутки
class TodayDateListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnClearListener {
    //владелец класса
    final DatePickerClickListener owner;

    //конструктор
    TodayDateListener(DatePickerClickListener parent) {
        owner = parent;
    }

    //обработчик установки текущей даты дневника
    @Override
    public void onClear() {
        // Moves the start to today but keeps startHour and startMinute, sets seconds to 0, and
        // resets the end to equal the start.
        EditDiaryActivity activity = owner.activity;
        //получаем текущую дату
        activity.calendar.setTime(new Date());
        //запоминаем текущую дату в качестве даты дневника
        activity.startYear = activity.calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the zero-based month the set(...) call below
        // expects.
        activity.startMonth = activity.calendar.get(Calendar.MONTH);
        activity.startDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        //составляем дату начала и выводим её на экран
        activity.calendar.set(activity.startYear, activity.startMonth, activity.startDay, activity.startHour, activity.startMinute, 0);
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
