package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Слушатель нажатия кнопки подтверждения в диалоговом окне редактирования наживки.
 */
class BaitSaveListener implements View.OnClickListener {
    final BaitDialogFragment fragment;
    final AlertDialog dialog;

    BaitSaveListener(BaitDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Проверяет вводимые данные на корректность, но закрывает диалоговое окно,
        // только если проверка данных закончилась успешно
        if (AppSettings.checkNotEmpty(fragment.getActivity(), fragment.nameInput, R.string.text_bait_name)) {
            // Fields are copied into bait only after validation passes, so a rejected input leaves
            // the item unchanged.
            final Bundle bundle = new Bundle();
            fragment.bait.name = fragment.nameInput.getText().toString();
            fragment.bait.comment = fragment.commentInput.getText().toString();
            bundle.putParcelable("bait", fragment.bait);
            // The result is delivered before the dialog is dismissed.
            fragment.callback.onConfirm(dialog, bundle);
            dialog.dismiss();
        }
    }
}
