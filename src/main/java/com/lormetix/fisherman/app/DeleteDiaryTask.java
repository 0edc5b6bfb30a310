package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

/** Удаление выбранных записей ежедневника. */
@SuppressLint("StaticFieldLeak")
class DeleteDiaryTask extends AsyncTask<Long, Void, Void> {

    // Ссылка на объект со списком рыбалок
    final DeleteDiariesListener owner;

    DeleteDiaryTask(DeleteDiariesListener dl) {
        super();
        owner = dl;
    }

    /**
     * The execute arguments are ignored, and the rows to delete come from owner.selectedIds. This
     * runs off the UI thread.
     */
    @Override
    protected Void doInBackground(Long... params) {
        // Удаляем записи
        owner.diaryList.db.deleteOrMarkRows("diary", "_id", owner.selectedIds, false);
        // Обработка завершена
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after deletion, so the list reload can update views.
        super.onPostExecute(result);
        // Обновляем данные в списке
        owner.diaryList.activateItem(-1L);
    }
}
