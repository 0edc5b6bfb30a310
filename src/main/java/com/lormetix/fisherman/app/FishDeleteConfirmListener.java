package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

//класс последующих действий после подтверждения удаления
class FishDeleteConfirmListener implements DialogCallback {
    //владелец класса
    final FishCatalogFragment owner;
    //признак удаления нескольких строк
    final boolean multiple;
    //список идентификаторов удаляемых строк
    final Long[] ids;
    //список полей текущей таблицы, в которых имеются удаляемые строки
    final String[] whereColumns;
    //список значений полей текущей таблицы, в которых имеются удаляемые строки
    final String[] whereValues;

    //конструктор
    FishDeleteConfirmListener(FishCatalogFragment parent, boolean showMultiple, String[] columns, String[] values, Long[] rows) {
        // multiple selects the delete path in DeleteFishTask. whereColumns and whereValues are
        // used only when it is true.
        owner = parent;
        multiple = showMultiple;
        whereColumns = columns;
        whereValues = values;
        ids = rows;
    }

    /**
     * Any confirmation result starts the deletion; args is not read. The task takes its ids from
     * this object, not from the execute arguments.
     */
    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        //удаляем запись
        new DeleteFishTask(this).execute(ids);
    }
}
