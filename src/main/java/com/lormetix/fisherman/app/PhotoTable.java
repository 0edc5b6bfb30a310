/*
 * Defines the photo table, which links attached files and comments to a row of another table by a
 * _db number and its _db_id, and loads those attachments. findPhotos narrows the shared query with
 * a where clause, runs it through FishermanDatabase and turns each row into a PhotoItem.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Таблица для изображений (прикрепленные изображения).
 */
public class PhotoTable extends BaseTable {

  /**
   * Таблица для комментариев и изображений (прикрепленные комментарии и изображения).
   */
  PhotoTable(Context context) {
    super(context);
  }

  @Override
  public String[] getCreateStatements() {
    return new String[] {
        "CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, _db INTEGER, _db_id INTEGER, _file TEXT, _comment TEXT);",
        "CREATE INDEX idx_photo_db_id ON  photo (_db,_db_id,_id);"
    };
  }

  @Override
  public void configureQuery() {
    setBaseQuery("SELECT A1._id, A1._db, A1._db_id, A1._file, A1._comment FROM photo A1");
    setOrderBy("A1._db,_db_id,_id");
    setWhereClause("");
  }

  @Override
  public ArrayList<HashMap<String, String>> getInitialRows() {
    return new ArrayList<>();
  }

  @Override
  public String getIdColumn() {
    return "_id";
  }

  @Override
  public String getTableName() {
    return "photo";
  }

  /**
   * Загрузка изображений для указанной сущности.
   */
  public PhotoList findPhotos(int db, long dbId) {
    PhotoList photos = new PhotoList();
    FishermanDatabase database = FishermanDatabase.getInstance(context);
    // The where clause is stored on this table object and stays in force for later getQuery calls
    // until it is replaced.
    setWhereClause("_db=" + db + " AND _db_id=" + dbId);
    Cursor cursor = database.rawQuery(getQuery());
    // An empty result skips the loop and returns an empty list.
    if (cursor.moveToFirst()) {
      do {
        PhotoItem item = new PhotoItem(cursor);
        photos.add(item);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return photos;
  }
}
