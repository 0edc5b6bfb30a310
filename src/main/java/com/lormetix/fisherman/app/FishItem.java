/*
 * Holds one fish catalog entry: ids, name, photo path and four flags. It can be built from a
 * database cursor row or a Parcel, copied from another item, or written back to a Parcel.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class FishItem implements Parcelable {
    //идентификатор
    long id;
    //идентификатор владельца
    long ownId;
    //название
    String name;
    //адрес фотографии
    String photo;
    //признак использования
    boolean usable;
    //признак общего доступа
    boolean shared;
    //признак удаления
    boolean deleted;
    //признак ожидания
    boolean pending;

    //перегруженная функция копирования
    public void copyFrom(FishItem item) {
        id = item.id;
        ownId = item.ownId;
        name = item.name;
        photo = item.photo;
        usable = item.usable;
        shared = item.shared;
        deleted = item.deleted;
        // pending is reset instead of copied, so a copy never starts in the waiting state.
        pending = false;
    }

    //перегруженная функция - возвращает наименование
    public String toString() {
        // Any place that turns the item into text shows only its name.
        return name;
    }

    //перегруженная функция описания содержимого
    public int describeContents() {
        return 0;
    }

    //перегруженная функция записи параметров для передачи
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a fixed order and booleans are stored as 1 or 0. The Parcel
        // constructor must read them back in this same order.
        out.writeLong(id);
        out.writeLong(ownId);
        out.writeString(name);
        out.writeString(photo);
        out.writeInt(usable ? 1 : 0);
        out.writeInt(shared ? 1 : 0);
        out.writeInt(deleted ? 1 : 0);
        out.writeInt(pending ? 1 : 0);
    }

    //фабрика
    public static final Parcelable.Creator<FishItem> CREATOR = new FishItemCreator();

    //конструктор
    public FishItem(long in_id, long in_ownId, String in_name, String in_photo, boolean in_usable, boolean in_shared, boolean in_deleted, boolean in_pending) {
        id = in_id;
        ownId = in_ownId;
        name = in_name;
        photo = in_photo;
        usable = in_usable;
        shared = in_shared;
        deleted = in_deleted;
        pending = in_pending;
    }

    //перегруженный конструктор
    public FishItem(long in_id) {
        // Only the id is set. The name and photo are empty, usable is true and all other flags are
        // false.
        this(in_id, 0, "", "", true, false, false, false);
    }

    //дефолтный конструктор
    public FishItem() {
        this(0, 0, "", "", true, false, false, false);
    }

    //конструктор инициализации из параметра
    public FishItem(Parcel in) {
        id = in.readLong();
        ownId = in.readLong();
        name = in.readString();
        photo = in.readString();
        // Only the value 1 counts as true.
        usable = (in.readInt() == 1);
        shared = (in.readInt() == 1);
        deleted = (in.readInt() == 1);
        pending = (in.readInt() == 1);
    }

    //конструктор инициализации из курсора таблицы
    public FishItem(Cursor cursor) {
        id = FishermanDatabase.getLong(cursor, "_id");
        ownId = FishermanDatabase.getLong(cursor, "_own_id");
        name = FishermanDatabase.getString(cursor, "_name");
        photo = FishermanDatabase.getString(cursor, "_photo");
        // The database flags are true only when the column holds exactly 1. pending is not stored
        // and always starts false.
        usable = (FishermanDatabase.getInt(cursor,"_use") == 1);
        shared = (FishermanDatabase.getInt(cursor,"_shared") == 1);
        deleted = (FishermanDatabase.getInt(cursor, "_deleted") == 1);
        pending = false;
    }
}
