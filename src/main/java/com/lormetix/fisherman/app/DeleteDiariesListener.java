package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

/** Удаление выбранных записей ежедневника. */
class DeleteDiariesListener implements DialogCallback {

    /** Список записей для передачи в AsyncTask. */
    final Long[] selectedIds;

    /** Ссылка на список рыбалок. */
    final DiaryFragment diaryList;

    /** Инициализация. */
    DeleteDiariesListener(DiaryFragment dl, Long[] ids) {
        diaryList = dl;
        selectedIds = ids;
    }

    /**
     * Every onResult call starts a new background deletion of the same ids. The dialog and args
     * are not read.
     */
    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        // Запускаем удаление данных
        new DeleteDiaryTask(this).execute(selectedIds);
    }
}
