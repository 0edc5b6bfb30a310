/*
 * Builds the dialog for editing a numeric filter: two condition spinners, each followed by a value
 * field, prefilled from the FilterField passed as the "field" argument. The field's min and max
 * length pick the two spinner positions, and its value and hint fill the two fields. Spinner
 * changes and the OK button are handled by separate listener objects that get references to these
 * views, and the OK listener also gets the arguments bundle.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;

/** Диалоговое окно для выбора условия и значения фильтра для
 * редактирования числового фильтра. */
public class FilterNumDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Создаем диалоговое окно
        LayoutInflater inflater = (LayoutInflater) getThemedContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because setView below attaches the layout to the dialog; the lint
        // warning about this is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.edit_filter_num, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getThemedContext());
        // Переменные для обработки данных
        final Bundle args = getArguments();
        final FilterField field;
        int pos1;
        int pos2;
        String value1;
        String value2;
        String fieldName;
        FieldType fieldType;
        // Получаем поле из аргументов
        field = args.getParcelable("field");
        // Извлекаем поле
        if (field != null) {
            // Данные для фильтрации
            fieldName = field.getName();
            // The length getters are reused as spinner positions, and the hint as the second
            // value, not as limits or a hint text.
            pos1 = field.getMinLength();
            pos2 = field.getMaxLength();
            value1 = field.getValue();
            value2 = field.getHint();
            // Тип данных
            fieldType = field.getType();
        } else {
            // Иначе по умолчанию
            fieldName = "";
            // Without a field both positions start at 0, which the check below replaces, and input
            // stays integer.
            pos1 = 0;
            pos2 = 0;
            value1 = "";
            value2 = "";
            // Тип данных
            fieldType = FieldType.ftInteger;
        }
        // Position 0 in the first spinner counts as unset: both spinners then open at positions 5
        // and 2, and any stored second position is discarded.
        if (pos1 == 0) {
            pos1 = 5;
            pos2 = 2;
        }
        // Заголовок и содержимое диалогового окна
        alertDialog.setTitle(fieldName);
        alertDialog.setView(view);
        // Комбобокс с названиями
        Spinner condition = view.findViewById(R.id.editFilterCondition1);
        ContextThemeWrapper ctw = getThemedContext();
        String[] stringList = ctw.getResources().getStringArray(
                R.array.filter_num1_conditions);
        ConditionAdapter typeAdapter = new ConditionAdapter(
                ctw, stringList);
        condition.setAdapter(typeAdapter);
        // Выбранное значение в спинере
        condition.setSelection(pos1);
        // Поле ввода
        final EditText value1Edit = view.findViewById(R.id.editFilterValue1);
        // Float fields also accept a decimal separator; for other types the input type from the
        // layout stays.
        if (fieldType == FieldType.ftFloat) {
            value1Edit.setInputType(
                    InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        value1Edit.setText(value1);
        // Комбобокс с названиями
        Spinner condition2 = view.findViewById(R.id.editFilterCondition2);
        // The second spinner takes its choices from a different array than the first.
        stringList = ctw.getResources().getStringArray(
                R.array.filter_num2_conditions);
        typeAdapter = new ConditionAdapter(
                ctw, stringList);
        condition2.setAdapter(typeAdapter);
        // Позиция и значение для выбранной строки в коробке
        condition2.setSelection(pos2);
        // Поле ввода
        final EditText value2Edit = view.findViewById(R.id.editFilterValue2);
        if (fieldType == FieldType.ftFloat) {
            value2Edit.setInputType(
                    InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // After this, the first spinner's listener gets the second spinner and second field, and
        // the second spinner's listener gets that same pair. The OK listener gets both spinners,
        // both fields and the arguments. Cancel has no listener.
        value2Edit.setText(value2);
        // Обработчик для отображения условия
        condition.setOnItemSelectedListener(
                new NumConditionSelectListener(this, condition2, value2Edit));
        // Обработчик для поля ввода
        condition2.setOnItemSelectedListener(
                new SpinnerEnableListener(this, value2Edit, condition2));
        // Кнопка отмены
        alertDialog.setNegativeButton(android.R.string.cancel,
            null);
        // Кнопка подтверждения
        alertDialog.setPositiveButton(android.R.string.ok,
                new FilterNumClickListener(this, value1Edit, condition, args, condition2, value2Edit));
        // Создаем диалоговое окно
        return alertDialog.create();
    }
}
