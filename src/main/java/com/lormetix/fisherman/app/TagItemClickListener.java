package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for a handbook list item.<br/><br/>
 * <p/>
 * Прослушиваем нажатие на элементе списка справочника.
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {

  /**
   * Wrapper of fragment for select list value.<br/><br/>
   * <p/>
   * Обертка для фрагмента выбора значения из справочника.
   */
  final HandbookDialogFragment fragment;

  /**
   * Click listener for a handbook list item.<br/><br/>
   * <p/>
   * Прослушиваем нажатие на элементе списка справочника.
   *
   * @param fragment фрагмент выбора значения.
   */
  TagItemClickListener(HandbookDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Call callback method for selected value.<br/><br/>
   * <p/>
   * Вызываем метод слушателя для установки выбранного значения.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Without a listener the click is ignored and no arguments are built.
    if (fragment.callback != null) {
      Bundle arguments = new Bundle();
      // The cast assumes the adapter holds HandbookItem objects. Only the item's tag is passed on,
      // under "tag", together with the fragment's selection key.
      HandbookDialogFragment.HandbookItem item = (HandbookDialogFragment.HandbookItem) parent.getItemAtPosition(position);
      arguments.putString("tag", item.tag);
      fragment.callback.onConfirm(fragment.getDialog(), arguments);
    }
  }
}
