package com.lormetix.fisherman.app;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

// Если пользователь хочет поменять дату трофея
class TrophyBeginDateListener implements View.OnClickListener {

    final EditTrophyActivity activity;

    TrophyBeginDateListener(EditTrophyActivity activity) {
        this.activity = activity;
    }

    /**
     * The picker opens on the activity's stored year, month and day. It uses the dark theme when
     * themeIndex is 0, the value applyTheme also treats as dark.
     */
    @Override
    public void onClick(View view) {
        // Диалоговое окно для выбора даты
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickedListener(this),
            activity.year,
            activity.month,
            activity.day
        );
        // Тексты для кнопок
        dpd.setCancelText(android.R.string.cancel);
        dpd.setOkText(android.R.string.ok);
        // Кнопка очистки
        dpd.setClearButton(R.string.clear, true);
        // Слушатель для кнопки очистки
        dpd.setOnClearListener(new DateTodayListener(this));
        // Если выбрана темная тема
        if (AppSettings.getInstance().themeIndex == 0)
            // Настраиваем ее для диалогового окна
            dpd.setThemeDark(true);
        // Показываем окно
        dpd.show(activity.getFragmentManager(), "get_date_view");
    }
}
