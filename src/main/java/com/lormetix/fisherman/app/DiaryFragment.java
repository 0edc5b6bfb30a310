package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.DateUtils;
import com.lormetix.common.EventBus;
import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.LoaderRequest;

import java.util.Calendar;
import java.util.Date;

/**
 * Diary list.<br/><br/>
 * <p/>
 * Список записей дневника на одном фрагменте, работает на основе курсора.
 */
public class DiaryFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Адаптер курсора.
   */
  private DiaryCursorAdapter adapter;

  /**
   * Контекст.
   */
  private Context context;

  /**
   * Идентификатор загрузчика (по номеру таблицы).
   */
  int loaderId;

  /**
   * Formatter, singleton.
   * <p/>
   * Класс, обрабатывающий пути и размеры и форматирования, singleton.
   */
  private AppSettings formatter;

  /**
   * Two pane flag.
   * <p/>
   * Флаг двух панелей. Если true, показываем встроенный фрагмент детального просмотра.
   */
  private boolean twoPane;

  /**
   * Calendar.
   * <p/>
   * Объект календаря для преобразования даты начала и конца диапазона в строку.
   */
  private Calendar calendar;

  /**
   * Выбранный элемент.
   */
  private int selectedPosition = ListView.INVALID_POSITION;

  /**
   * Активированный элемент.
   */
  long activatedId = -1L;

  /**
   * База данных.
   */
  final FishermanDatabase db = FishermanDatabase.getInstance(getActivity());

  /**
   * Провайдер ожидающих загрузчиков.
   */
  private final EventBus loaderTracker = EventBus.getInstance();

  /**
   * Вызов диалога фильтрации.
   */
  private void showFilterDialog() {
    FilterDialog dialog = new FilterDialog();
    Bundle data = new Bundle();
    data.putString("table_name", "diary");
    dialog.setArguments(data);
    dialog.callback = new ReloadListener(this);
    dialog.show(getActivity().getSupportFragmentManager(), "filter_view");
  }

  /**
   * Диалог сортировки для списка записей дневника.
   */
  private void showSortDialog() {
    SortDialog sortDialog = new SortDialog();
    Bundle args = new Bundle();
    args.putString("table_name", "diary");
    sortDialog.setArguments(args);
    sortDialog.callback = new RefreshListener(this);
    sortDialog.show(getActivity().getSupportFragmentManager(), "sort_view");
  }

  /**
   * Save the selection position and detail item id.<br/><br/>
   * <p/>
   * При сохранении экземпляра сохраняются позиция списка и идентификатор активного элемента.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // An invalid position is not saved. The activated id is always saved, including -1 for none.
    if (selectedPosition != ListView.INVALID_POSITION) {
      outState.putInt("activated_position", selectedPosition);
    }
    outState.putLong("activated_id", activatedId);
  }

  /**
   * Create a new cursor loader via diary cursor loader class.
   * <p/>
   * Создание нового загрузчика курсора списка записей дневника.
   */
  @Override
  public androidx.loader.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // Loader id and arguments are ignored; every loader created here reads the diary query.
    return new DiaryCursorLoader(context);
  }

  /**
   * Set the position and check it in a list.<br/>
   * <p/>
   * Отметить заданную строку списка как выбранную.
   */
  private void setCheckedPosition(int position) {
    // INVALID_POSITION unchecks the previously remembered row, while a valid position checks the
    // new one. The remembered position is updated either way.
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(selectedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }
    selectedPosition = position;
  }

  /**
   * Click processor for the menu item.<br/>
   * <p/>
   * Обработка нажатия пунктов меню (добавление записи, фильтрация, сортировка).
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add:
        // -1 means a new record: loadDiary returns an empty item for any id <= 0.
        openEditDiary(-1L);
        break;
      case R.id.action_filter:
        showFilterDialog();
        break;
      case R.id.action_sort:
        showSortDialog();
        break;
      case android.R.id.home: {
        Activity activity = getActivity();
        if (activity != null) {
          activity.finish();
        }
      }
      break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Initialization.<br/><br/>
   * <p/>
   * Инициализация.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    formatter = AppSettings.getInstance();
    calendar = Calendar.getInstance();
    // The loader id is the diary table's id. The same number is used for pending-loader tracking
    // when the view is created.
    loaderId = db.getTable("diary").getLoaderId();

    adapter = new DiaryCursorAdapter(context);
    setHasOptionsMenu(true);
  }

  /**
   * Активировать заданный пункт списка.
   */
  void activateItem(long id) {
    // The id is stored first, so the load-finished handler can locate this record and scroll to
    // it.
    activatedId = id;
    getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();
  }

  /**
   * Load diary by id and return it, if exists, otherwise return an empty instance.<br/>
   * <p/>
   * Загрузка записи дневника по идентификатору, при отсутствии - пустой объект.
   *
   * @param id уникальный код.
   * @return объект записи.
   */
  private DiaryItem loadDiary(long id) {
    DiaryItem diary;
    // A non-positive id or a missing row both yield an empty DiaryItem, never null.
    if (id > 0) {
      String sql = db.getTable("diary").getBaseQuery() + " WHERE A1._id = " + id;
      FileUtils.logDebug("SQL: " + sql);
      Cursor cursor = db.rawQuery(sql);
      if (cursor.moveToFirst()) {
        diary = new DiaryItem(cursor);
      } else {
        diary = new DiaryItem();
      }
      cursor.close();
    } else {
      diary = new DiaryItem();
    }
    return diary;
  }

  /**
   * Load data into cursor for the list.<br/><br/>
   * <p/>
   * Загрузка данных дневника.
   */
  @Override
  public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
    adapter.swapCursor(data);
    // If an activated id exists but is no longer in the cursor, nothing is selected. In
    // single-pane mode the list only scrolls; the detail is shown only in two-pane mode.
    if (activatedId >= 0) {
      int position = db.indexOfId(adapter.getCursor(), activatedId);
      if (position >= 0) {
        if (twoPane) {
          setCheckedPosition(position);
          showDetail(activatedId, true);
        }
        getListView().setSelection(position);
      }
    } else if (twoPane && adapter.getCount() > 0) {
      long firstId = adapter.getItemId(0);
      setCheckedPosition(0);
      showDetail(firstId, true);
      getListView().setSelection(0);
    }
  }

  /**
   * Open detailed activity for the add/edit photo.<br/><br/>
   * <p/>
   * Переход к детальному просмотру для добавления фотографий.
   */
  void openPhotos(long id) {
    DiaryItem diaryItem = loadDiary(id);
    Intent intent = new Intent(getActivity(), PhotosActivity.class);
    Bundle bundle = new Bundle();
    bundle.putLong("id", diaryItem.id);
    bundle.putString("picture_path", diaryItem.photo);
    // Database number 0 marks diary photos. SavePhotosTask writes the same 0 into the photo rows'
    // _db column.
    bundle.putInt("db_number", 0);
    bundle.putString("prefix", "diary");
    intent.putExtras(bundle);
    // Request codes 101 (edit), 102 (photos) and 107 are dispatched in the activity-result
    // handler.
    startActivityForResult(intent, 102);
  }

  /**
   * Open detailed activity for the add/edit diary item.<br/><br/>
   * <p/>
   * Переход к детальному просмотру для редактирования записи дневника.
   */
  void openEditDiary(long id) {
    DiaryItem diaryItem = loadDiary(id);
    Intent intent = new Intent(getActivity(), EditDiaryActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("diary", diaryItem);
    intent.putExtras(bundle);
    startActivityForResult(intent, 101);
  }

  /**
   * View details in the right container or in the detailed activity, depending on the screen size.<br/><br/>
   * <p/>
   * Показать карточку в правом контейнере или открыть детальное активити, в зависимости
   * от размеров экрана.
   */
  private void showDetail(long id, boolean doActivate) {
    // True embeds the detail fragment into the right container. False opens a separate detail
    // activity. Clicks pass twoPane here.
    if (doActivate) {
      activatedId = id;
      Bundle arguments = new Bundle();
      arguments.putLong("item_id", id);
      androidx.fragment.app.Fragment fragment = new DiaryDetailFragment();
      fragment.setArguments(arguments);
      androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.diaryitem_detail_container, fragment);
      transaction.commitAllowingStateLoss();
    } else {
      Intent detailIntent = new Intent(getActivity(), DiaryDetailActivity.class);
      detailIntent.putExtra("item_id", id);
      startActivity(detailIntent);
    }
  }

  /**
   * Reset data cursor in list.<br/>
   * <p/>
   * Очистка списка дневника.
   */
  @Override
  public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
    adapter.swapCursor(null);
  }

  /**
   * Создание представления списка; наличие контейнера детального просмотра включает режим двух панелей.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.diary_layout, container, false);
    // Two-pane mode depends only on whether the inflated layout contains the detail container.
    twoPane = rootView.findViewById(R.id.diaryitem_detail_container) != null;
    return rootView;
  }

  /**
   * Initialization of the view.<br/><br/>
   * <p/>
   * Инициализация представления.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View empty = inflater.inflate(R.layout.empty_list, null, false);

    ListView list = getListView();
    ((ViewGroup) list.getParent()).addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    list.setEmptyView(empty);
    list.setDivider(null);
    list.setDividerHeight(4);
    // Single choice is enabled only in two-pane mode, where the checked row marks the record shown
    // in the detail pane.
    list.setChoiceMode(twoPane ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    setListAdapter(adapter);

    // обрабатывать ожидающие загрузчики
    // process pending loaders
    androidx.loader.app.LoaderManager loaderManager = getActivity().getSupportLoaderManager();
    loaderManager.initLoader(loaderId, null, this);
    loaderTracker.register(new LoaderRequest(loaderId));
    // A request marked pending for this loader is cleared before the second loader-manager call,
    // so it is handled once.
    if (loaderTracker.isPending(loaderId)) {
      loaderTracker.notifyTableChanged(loaderId, false);
      loaderManager.restartLoader(loaderId, null, this);
    }

    // Saved selection is restored after the loader is set up.
    if (savedInstanceState != null) {
      activatedId = savedInstanceState.getLong("activated_id");
      setCheckedPosition(savedInstanceState.getInt("activated_position"));
    }
  }

  /**
   * Show confirmation dialog before delete the item.<br/><br/>
   * <p/>
   * Показать диалог подтверждения перед удалением записи из списка.
   *
   * @param id идентификатор.
   */
  void confirmDelete(long id) {
    // The delete listener takes an array, so the single id is wrapped in a one-element array.
    Long[] ids = new Long[1];
    ids[0] = id;
    DeleteDiariesListener listener = new DeleteDiariesListener(this, ids);
    AppSettings.showDeleteConfirm(getActivity(), false, true, listener);
  }

  /**
   * Highlight selected item or view details immediately, depending on whether the container is
   * involved in window layouts.<br/><br/>
   * <p/>
   * Обработчик нажатия на запись дневника. Запоминается позиция строки и, в зависимости от того,
   * используется ли контейнер в разметке окна, показывается детальная информация - встроенно
   * или отдельным активити.
   *
   * @param l        список.
   * @param v        строка списка (View).
   * @param position позиция в списке.
   * @param id       идентификатор.
   */
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // The clicked position is remembered so that saving state keeps it.
    selectedPosition = position;
    showDetail(id, twoPane);
  }

  /**
   * Формирует строку интервала времени записи дневника.
   * Если начало и конец интервала в один день, выводится полная дата и время начала,
   * а при различном времени через тире добавляется время конца.
   * Если день разный, но время совпадает - полные дата и время начала и конца через тире.
   * Иначе - даты начала и конца через тире.
   */
  private String formatDateRange(Cursor data, int startColumn, int finishColumn) {
    String info;
    int startYear;
    int startMonth;
    int startDay;
    int finishYear;
    int finishMonth;
    int finishDay;
    int startHour;
    int startMinute;
    int finishHour;
    int finishMinute;
    Date start;
    Date finish;

    start = FishermanDatabase.getDate(data, startColumn);
    // A missing date is compared as the current moment, but the Date passed to formatting stays as
    // read from the cursor.
    if (start != null) {
      // The shared calendar is reused for both dates. Each date's fields are read out before the
      // calendar is reset to the next one.
      calendar.setTime(start);
    } else {
      calendar.setTime(new Date());
    }
    startDay = calendar.get(Calendar.DAY_OF_MONTH);
    startMonth = calendar.get(Calendar.MONTH);
    startYear = calendar.get(Calendar.YEAR);
    startHour = calendar.get(Calendar.HOUR_OF_DAY);
    startMinute = calendar.get(Calendar.MINUTE);

    finish = FishermanDatabase.getDate(data, finishColumn);
    if (finish != null) {
      calendar.setTime(finish);
    } else {
      calendar.setTime(new Date());
    }
    finishDay = calendar.get(Calendar.DAY_OF_MONTH);
    finishMonth = calendar.get(Calendar.MONTH);
    finishYear = calendar.get(Calendar.YEAR);
    finishHour = calendar.get(Calendar.HOUR_OF_DAY);
    finishMinute = calendar.get(Calendar.MINUTE);

    // Example: start 06:00 and finish 11:30 on the same day give the full start followed by "-"
    // and the finish clock time. 06:00 to 06:00 on the same day gives only the start.
    if (startDay == finishDay && startMonth == finishMonth && startYear == finishYear) {
      // one day
      // один день, полная дата выводится один раз,
      // при различном времени добавляется только время конца
      info = DateUtils.formatDateTime(start);
      if (startHour != finishHour || startMinute != finishMinute) {
        info += "-" + DateUtils.formatClockTimeFromDate(finish, false);
      }
    } else if (startHour == finishHour && startMinute == finishMinute) {
      // disjoint days, same time
      // разные дни, одинаковое время: дата и время начала и конца
      info = DateUtils.formatDateTime(start) + "-" + DateUtils.formatDateTime(finish);
    } else {
      // disjoint days, other times
      // разные дни и разное время: даты начала и конца
      info = DateUtils.formatDate(start) + "-" + DateUtils.formatDate(finish);
    }
    return info;
  }

  /**
   * Show the popup menu for the specified line and the record with the specified id.<br/><br/>
   * <p/>
   * Показать контекстное меню для выбранной строки и записи с заданным идентификатором.
   */
  void showItemMenu(View view, long id) {
    androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(context, view);
    popupMenu.getMenu().add(Menu.NONE, 102, 0, R.string.menu_edit).setOnMenuItemClickListener(new DiaryMenuLongListener(this, id));
    popupMenu.getMenu().add(Menu.NONE, 104, 0, R.string.photos_activity_title).setOnMenuItemClickListener(new DiaryMenuLongActionListener(this, id));
    popupMenu.getMenu().add(Menu.NONE, 103, 0, R.string.menu_catch).setOnMenuItemClickListener(new DiaryCatchListMenuListener(this, id));
    popupMenu.getMenu().add(Menu.NONE, 101, 0, R.string.menu_delete).setOnMenuItemClickListener(new RemoveMenuListener(this, id));
    popupMenu.show();
  }

  /**
   * Обработка результатов вызванных активити.
   *
   * @param requestCode код запроса.
   * @param resultCode  код результата.
   * @param data        внешние данные.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 101:
        if (resultCode == Activity.RESULT_OK) {
          handleDiaryResult(data.getExtras());
        }
        break;
      case 102:
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = data.getExtras();
          SavePhotosTask task = new SavePhotosTask(extras);
          task.execute();
        }
        break;
      case 107:
        // The id defaults to 0 when the extra is absent, and only a positive id activates a row.
        long id = data.getLongExtra("diary", 0L);
        if (id > 0) {
          activateItem(id);
        }
        break;
    }
  }

  /**
   * Создание меню списка дневника.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.diary_main_menu, menu);
  }

  /**
   * Get the activity result edit fragment.<br/>
   * <p/>
   * Разбор результата активити, редактирования записи дневника.
   */
  private void handleDiaryResult(Bundle extras) {
    DiaryItem diary = extras.getParcelable("diary");
    if (diary == null) {
      return;
    }

    DiarySaveTask task = new DiarySaveTask(this);
    // The save task takes an array, so the single diary is wrapped in a one-element array.
    task.execute(new DiaryItem[] {diary});
  }

  /**
   * Save the photos of a diary record.<br/><br/>
   * <p/>
   * Сохранение фотографий записи дневника.
   */
  @SuppressLint("StaticFieldLeak")
  private class SavePhotosTask extends AsyncTask<Void, Void, Void> {

    private final String picturePath;
    private final PhotoList pictures;
    private final long id;

    /**
     * Save the photos of a diary record.<br/>
     * <p/>
     * Сохранение фотографий записи дневника.
     */
    SavePhotosTask(Bundle extras) {
      picturePath = extras.getString("picture_path");
      pictures = (PhotoList) extras.getParcelable("pictures_paths");
      id = extras.getLong("id");
    }

    /**
     * Save the main photo and the photo list to the tables.<br/><br/>
     * <p/>
     * Сохранение основной фотографии и списка фотографий в таблицы.
     */
    @Override
    protected Void doInBackground(Void... voids) {
      ContentValues values = new ContentValues();
      values.put("_id", id);
      values.put("_photo", picturePath);
      // The main photo path is written to the diary row before the attached photo list is
      // processed.
      db.update("diary", values);

      // 0 matches the db_number sent when the photos activity was opened.
      Integer databaseNumber = 0;
      for (int i = 0; i < pictures.count(); i++) {
        PhotoItem photo = pictures.get(i);
        // Id 0 means a new photo and is inserted. An existing photo with an empty path is deleted.
        // Any other existing photo is updated.
        if (photo.id == 0) {
          // добавление новой
          values.clear();
          values.put("_db_id", id);
          values.put("_db", databaseNumber);
          values.put("_file", photo.filePath);
          values.put("_comment", photo.comment);
          db.insert("photo", values);
        } else if (TextUtils.isEmpty(photo.filePath)) {
          // удаление
          db.deleteById("photo", photo.id);
        } else {
          // обновление
          values.clear();
          values.put("_db_id", id);
          values.put("_db", databaseNumber);
          values.put("_id", photo.id);
          values.put("_file", photo.filePath);
          values.put("_comment", photo.comment);
          db.update("photo", values);
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // This runs after the background save, selecting the saved diary.
      activateItem(id);
    }
  }

  /**
   * Загрузчик списка записей дневника.
   */
  private static class DiaryCursorLoader extends androidx.loader.content.CursorLoader {

    /**
     * Контекст.
     */
    private final Context context;

    /**
     * Загрузчик списка записей дневника.
     */
    DiaryCursorLoader(Context context) {
      super(context);
      this.context = context;
    }

    /**
     * This method implements the loading process.
     * <p/>
     * Процесс загрузки.
     */
    @Override
    public Cursor loadInBackground() {
      FishermanDatabase db = FishermanDatabase.getInstance(context);
      String sql = db.getTable("diary").getQuery();
      FileUtils.logDebug("SQL: " + sql);
      return db.rawQuery(sql);
    }
  }

  /**
   * Class helper for view row in list of diary.<br/>
   * <p/>
   * Класс для представления строки дневника.
   */
  private class DiaryRowHolder {
    TextView idView;
    ImageView photoView;
    TextView infoView;
    TextView placeView;
    TextView weightView;
    TextView commentView;
    ImageView funcView;
  }

  /**
   * Cursor adapter for diary records.<br/>
   * <p/>
   * Адаптер курсора записей дневника рыболова.
   */
  class DiaryCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    final DiaryFragment diaryFragment = DiaryFragment.this;

    /**
     * Columns indexes.<br/>
     * <p/>
     * Индексы колонок.
     */
    private int idColumn;
    private int photoColumn;
    private int nameColumn;
    private int dateColumn;
    private int dateEndColumn;
    private int commentColumn;
    private int weightColumn;

    /**
     * Flag of column resolve.<br/>
     * <p/>
     * Флаг разбора индексов колонок.
     */
    boolean columnsResolved = false;

    /**
     * Контекст приложения.
     */
    private final Context context;

    /**
     * Конструктор адаптера.
     *
     * @param context контекст приложения.
     */
    DiaryCursorAdapter(Context context) {
      super(context, null, true);
      this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      // This returns no view. getView always inflates a row before delegating to the superclass,
      // so rows are created there.
      return null;
    }

    /**
     * This method binds the row on the list to a diary record.<br/><br/>
     * <p/>
     * Привязка строки списка к записи дневника.
     *
     * @param view представление строки в списке.
     * @param context контекст приложения.
     * @param cursor данные курсора.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      // Linking columns
      if (!columnsResolved && cursor != null) {
        idColumn = cursor.getColumnIndex("_id");
        dateColumn = cursor.getColumnIndex("_date");
        dateEndColumn = cursor.getColumnIndex("_date_end");
        // The place name column carries the place table prefix because the diary query includes
        // place columns.
        nameColumn = cursor.getColumnIndex(PlaceTable.withPlacePrefix("_name"));
        photoColumn = cursor.getColumnIndex("_photo");
        commentColumn = cursor.getColumnIndex("_comment");
        weightColumn = cursor.getColumnIndex("_weight");
        columnsResolved = true;
      }

      DiaryRowHolder viewHolder = (DiaryRowHolder) view.getTag();
      if (viewHolder != null) {
        long id = FishermanDatabase.getLong(cursor, idColumn);
        viewHolder.idView.setText(String.valueOf(id));
        viewHolder.placeView.setText(FishermanDatabase.getString(cursor, nameColumn));
        viewHolder.weightView.setText(formatter.formatWeightFloat(FishermanDatabase.getFloat(cursor, weightColumn)));
        viewHolder.commentView.setText(FishermanDatabase.getString(cursor, commentColumn));
        viewHolder.infoView.setText(formatDateRange(cursor, dateColumn, dateEndColumn));
        String photoPath = FishermanDatabase.getString(cursor, photoColumn);
        // Rows without a photo path pass a size limit of 0.
        int maxSize = TextUtils.isEmpty(photoPath) ? 0 : formatter.getSizeLimit(photoPath);
        ImageLoader.loadImage(DiaryFragment.this.getActivity(), false, false, photoPath, R.drawable.diary_empty_gray, maxSize, viewHolder.photoView, true);
        // A new listener is set on every bind, so a recycled row never keeps the previous record's
        // id.
        viewHolder.funcView.setOnClickListener(new RowClickListener(this, id));
      }
    }

    /**
     * This getView method returns the view for one line of the list.
     * <p/>
     * Метод getView возвращает представление на одну строку списка.
     *
     * @param position позиция в списке.
     * @param convertView представление записи списка.
     * @param parent корневой контейнер списка.
     * @return представление на строку списка.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // This cast relies on the adapter being created with the fragment's activity as its
        // context.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        convertView = inflater.inflate(R.layout.diary_row_view, null);
        DiaryRowHolder viewHolder = new DiaryRowHolder();
        viewHolder.idView = (TextView) convertView.findViewById(R.id.diaryId);
        viewHolder.infoView = (TextView) convertView.findViewById(R.id.diaryInfo);
        viewHolder.placeView = (TextView) convertView.findViewById(R.id.diaryPlace);
        viewHolder.weightView = (TextView) convertView.findViewById(R.id.diaryWeight);
        viewHolder.commentView = (TextView) convertView.findViewById(R.id.diaryComment);
        viewHolder.photoView = (ImageView) convertView.findViewById(R.id.diaryPhoto);
        viewHolder.funcView = (ImageView) convertView.findViewById(R.id.funcDiary);
        convertView.setTag(viewHolder);
      }
      // The holder is attached before delegating, so the bind step always finds a DiaryRowHolder
      // tag.
      return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
      // There is one row type, so every recycled view comes from diary_row_view and carries a
      // DiaryRowHolder.
      return 1;
    }
  }
}
