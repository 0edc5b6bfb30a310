package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.BaseDialogFragment;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.SystemUtils;

import java.util.List;

/**
 * Multi-select place dialog. The checked state lives in PlaceItem.changed, and PlaceSelectListener
 * reads places when OK is pressed.
 */
public class PlacePickerDialog extends BaseDialogFragment {
    //элементы справочника
    List<PlaceItem> places;
    //настройки приложения
    private AppSettings settings;
    //фильтр
    private String filter;

    public PlacePickerDialog() {
        // The filter holds the ids to pre-check, passed to loadPlaces. An empty string pre-checks
        // nothing.
        filter = "";
    }

    void setFilter(String value) {
        filter = value;
    }

    //функция создания диалогового окна
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //получаем параметры приложения
        settings = AppSettings.getInstance();

        //получаем фабрику вида
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //создаём вид списка мест
        View view = factory.inflate(R.layout.catalog, null);

        //создаём построитель диалоговых окон
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        adb.setTitle(R.string.text_place_name);
        // Each call to onCreateDialog reloads places from the table, so the initial check marks
        // come only from filter.
        adb.setView(view);
        //если разрешён показ всех элементов,
        if (clearCallback != null) {
            //добавляем разрешение выбора всех элементов
            adb.setNeutralButton(R.string.all_rows, new PlaceDialogClickListener(this));
        }
        //добавляем кнопки подтверждения выбора
        adb.setPositiveButton(android.R.string.ok, new PlaceSelectListener(this));
        //получаем набор данных для таблицы элементов
        PlaceTable table = (PlaceTable) FishermanDatabase.getInstance(getActivity()).getTable("place");
        //сохраняем текущий набор элементов
        places = table.loadPlaces(filter);
        //создаём адаптер для списка
        PlaceAdapter adapter = new PlaceAdapter(getActivity(), places);
        //получаем список мест
        ListView list = (ListView) view.findViewById(android.R.id.list);
        //привязываем к списку адаптер
        list.setAdapter(adapter);
        //сбрасываем возможность редактирования данных на форме
        list.setItemsCanFocus(false);
        //отключаем выбор элементов
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        //назначаем обработчик нажатия на элемент списка мест
        list.setOnItemClickListener(new PlaceRowClickListener(this));
        //возвращаем созданное диалоговое окно
        return adb.create();
    }

    //адаптер списка мест
    class PlaceAdapter extends ArrayAdapter<PlaceItem> {
        /** Контекст, в котором запущен адаптер */
        private final Context context;
        //идентификатор изображения-плейсхолдера
        private final int placeholderResId;

        /**
         * Resource 0 is passed because getView inflates its own row layout. The placeholder is
         * resolved once per adapter.
         */
        PlaceAdapter(Context context, List<PlaceItem> values) {
            super(context, 0, values);
            //сохраняем переданный контекст просмотра
            this.context = context;
            //получаем идентификатор изображения-плейсхолдера
            placeholderResId = SystemUtils.resolveThemeAttribute(context, R.attr.place_resource_src);
        }

        /**
         * Эта функция используется для создания представлений для элементов списка.
         * @param position Позиция элемента в списке
         * @param convertView Вид, в котором нужно установить значения
         * @param parent Родительский контейнер, к которому крепится данный вид
         * @return Вид с информацией об элементе.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            //текущее место
            PlaceItem item = getItem(position);
            //если вид не определён
            if (convertView == null) {
                //получам вид из разметки строки места
                convertView = LayoutInflater.from(context).inflate(R.layout.place_checkbox_row_view, parent, false);
                //и создаём объект с идентификатрами полей для хранения на них ссылки
                PlaceViewHolder holder = new PlaceViewHolder();
                //устанавливаем идентификатор
                holder.idView = (TextView) convertView.findViewById(R.id.placeId);
                //устанавливаем название
                holder.nameView = (TextView) convertView.findViewById(R.id.placeName);
                //устанавливаем описание
                holder.commentView = (TextView) convertView.findViewById(R.id.placeComment);
                //устанавливаем флаг пометки места
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // getView must tag the checkbox with the current item before calling
                // setChecked(item.changed). setChecked fires this listener, which writes to the
                // tagged item, so the reverse order would copy a recycled row's state into the
                // previous item.
                holder.checkBox.setOnCheckedChangeListener(new PlaceCheckChangeListener(this, holder));
                //устанавливаем фотографию
                holder.photoView = (ImageView) convertView.findViewById(R.id.placePhoto);
                //сохраняем связь вида и объекта с идентификатором полей
                convertView.setTag(holder);
                //сохраняем связь элемента управления и самим элемента
                holder.checkBox.setTag(item);
            } else {
                //получаем объект с идентификтаорами полей, связанный с видом
                PlaceViewHolder holder = (PlaceViewHolder) convertView.getTag();
                //сохраняем связь между текущим элементом и управляющем элементом
                holder.checkBox.setTag(item);
            }
            //получаем вид, связанный с текущим элементом списка
            PlaceViewHolder holder = (PlaceViewHolder) convertView.getTag();
            //если вид существует
            if (holder != null) {
                //указыаем идентификатор
                holder.idView.setText(String.valueOf(item.id));
                //указыаем название
                holder.nameView.setText(item.name);
                //указываем описание
                holder.commentView.setText(item.comment);
                //указываем пометку
                holder.checkBox.setChecked(item.changed);
                //получаем адрес уменьщенной фотографии
                String photoFileName = item.photo;
                //получаем коэффициент уменьшения изображения
                int sizeLimit = TextUtils.isEmpty(photoFileName) ? 0 : settings.getSizeLimit(photoFileName);
                //загружаем изображение в элемент строки
                ImageLoader.loadImage(context, false, false, photoFileName, placeholderResId, sizeLimit, holder.photoView, true);
            }
            // sizeLimit stays 0 for rows without a photo, so settings is queried only for
            // non-empty file names.
            return convertView;
        }
    }
}
