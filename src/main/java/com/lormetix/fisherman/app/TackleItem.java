/*
 * Parcelable record of one tackle entry, built empty, from values, from a database cursor or from
 * a parcel. It also carries a helper that joins up to three notes.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class TackleItem implements Parcelable {
	long 		id;
	String 		name;
	String 		photo;
	String 		comment;
	boolean 	shared;
	boolean 	deleted;

	public TackleItem() {
		this(0, "", "", "", false, false);
	}
	
	/**
	 * The comment parameter comes before photo, unlike the field order above.
	 */
	public TackleItem(long id, String name, String comment, String photo, boolean shared, boolean deleted) {
		this.id = id;
		this.name = name;
		this.photo = photo;
		this.comment = comment;
		this.shared = shared;
		this.deleted = deleted;
	}
	
	public TackleItem(long id) {
		this(id, "", "", "", false, false);
	}

	/**
	 * Joins the non-empty notes in order with "; ". For example, ("a", "", "c") gives "a; c" and
	 * ("", "b", "") gives "b". All three arguments must be non-null, since isEmpty is called on
	 * each.
	 */
	static String joinNotes(String note1, String note2, String note3) {
		
		if (note1.isEmpty()) {
			note1 = "";
		}
		if (!note2.isEmpty()) {
			if (!note1.isEmpty()) {
				note2 = note1 + "; " + note2;
			}
		} else {
			note2 = note1;
		}
		if (!note3.isEmpty()) {
			if (!note2.isEmpty()) {
				note3 = note2 + "; " + note3;
			}
		} else {
			note3 = note2;
		}
		return note3;
	}
	
	@Override
	public String toString() {
		return name;
	}

	public TackleItem(Cursor cursor) {
		id = FishermanDatabase.getLong(cursor, "_id");
		name = FishermanDatabase.getString(cursor, "_name");
		comment = FishermanDatabase.getString(cursor, "_comment");
		photo = FishermanDatabase.getString(cursor, "_photo");
		// The stored flags count as true only when the column holds 1.
		shared = FishermanDatabase.getInt(cursor, "_shared") == 1;
		deleted = FishermanDatabase.getInt(cursor, "_deleted") == 1;
	}
	
	// Parcelling
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order (id, name, comment, photo, shared, deleted) must match the Parcel
		// constructor exactly.
		out.writeLong(id);
		out.writeString(name);
		out.writeString(comment);
		out.writeString(photo);
		out.writeInt(shared ? 1 : 0);
		out.writeInt(deleted ? 1 : 0);
	}

	public static final Parcelable.Creator<TackleItem> CREATOR = new TackleItemCreator();

	public TackleItem(Parcel in) {
		id = in.readLong();
		name = in.readString();
		comment = in.readString();
		photo = in.readString();
		shared = in.readInt() == 1;
		deleted = in.readInt() == 1;
	}
}
