/*
 * Parcelable record of one trophy catch that holds nested FishItem and PlaceItem objects. It can
 * be built from values, where fish and place carry only their ids, or from a joined cursor row
 * that also supplies the fish and place columns. It can also be rebuilt from a parcel. note and
 * tag are never read from the database and start as "" in both the value and cursor constructors.
 * They travel only through the parcel.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class TrophyItem implements Parcelable {
	long 		id;
	long 		date;
	FishItem 	fish;
	double 		weight;
	double 		length;
	PlaceItem 	place;
	String 		comment;
	String 		photo;
	boolean 	shared;
	boolean 	sharedPhoto;
	boolean 	deleted;
	String 		note;
	String 		tag;

	public TrophyItem() {
		// All ids zero, so fish and place are placeholders built from id 0.
		this(0, 0, 0, 0.0, 0.0, 0, "", "", false, false, false);
	}
	
	public TrophyItem(long id, long date, long fishId, double weight, double length, long placeId, String comment, String photo, boolean shared, boolean sharedPhoto, boolean deleted) {
		this.id = id;
		this.date = date;
		// Only the ids are known here. The nested items get their other data from their own id
		// constructors.
		this.fish = new FishItem(fishId);
		this.weight = weight;
		this.length = length;
		this.place = new PlaceItem(placeId);
		this.comment = comment;
		this.photo = photo;
		this.shared = shared;
		this.sharedPhoto = sharedPhoto;
		this.deleted = deleted;
		this.note = "";
		this.tag = "";
	}
	
	@Override
	public String toString() {
		// The list label is the fish's text, not anything of the trophy itself.
		return this.fish.toString();
	}

	public TrophyItem(Cursor cursor) {
		this.id = FishermanDatabase.getLong(cursor, "_id");
		this.date = FishermanDatabase.getLong(cursor, "_date");
		// The cursor must come from a query that joins the fish columns under FishTable's prefix.
		// The fish's _id comes from the trophy's own _fish column, and the last three flags are
		// fixed to false.
		this.fish = new FishItem(
				FishermanDatabase.getLong(cursor, "_fish"), 
				FishermanDatabase.getLong(cursor, FishTable.withFishPrefix("_own_id")), 
				FishermanDatabase.getString(cursor, FishTable.withFishPrefix("_name")), 
				FishermanDatabase.getString(cursor, FishTable.withFishPrefix("_photo")), 
				FishermanDatabase.getInt(cursor, FishTable.withFishPrefix("_use")) == 1, false, false, false);
		this.weight = FishermanDatabase.getDouble(cursor, "_weight");
		this.length = FishermanDatabase.getDouble(cursor, "_length");
		// The place columns come under PlaceTable's prefix, including the stored _gmt offset. The
		// place's id is the trophy's _place column.
		this.place = new PlaceItem(
				FishermanDatabase.getLong(cursor, "_place"),
				FishermanDatabase.getString(cursor, PlaceTable.withPlacePrefix("_name")), 
				FishermanDatabase.getString(cursor, PlaceTable.withPlacePrefix("_comment")), 
				FishermanDatabase.getString(cursor, PlaceTable.withPlacePrefix("_photo")),
				FishermanDatabase.getDouble(cursor, PlaceTable.withPlacePrefix("_latitude")),
				FishermanDatabase.getDouble(cursor, PlaceTable.withPlacePrefix("_longitude")),
				FishermanDatabase.getInt(cursor, PlaceTable.withPlacePrefix("_gmt")),
				false, false, false);
		this.comment = FishermanDatabase.getString(cursor, "_comment");
		this.photo = FishermanDatabase.getString(cursor, "_photo");
		this.shared = FishermanDatabase.getInt(cursor, "_shared") == 1;
		// Each flag is true only when its column holds 1.
		this.sharedPhoto = FishermanDatabase.getInt(cursor, "_shared_photo") == 1;
		this.deleted = FishermanDatabase.getInt(cursor, "_deleted") == 1;
		this.note = "";
		this.tag = "";
	}
	
	// Parcelling
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order is scalars, then strings, then flags, then the nested fish and place. The Parcel
		// constructor reads in exactly this sequence, so any change must be made in both.
		out.writeLong(this.id);
		out.writeLong(this.date);
		out.writeDouble(this.weight);
		out.writeDouble(this.length);
		out.writeString(this.comment);
		out.writeString(this.photo);
		out.writeString(this.note);
		out.writeString(this.tag);
		out.writeInt(this.shared ? 1 : 0);
		out.writeInt(this.sharedPhoto ? 1 : 0);
		out.writeInt(this.deleted ? 1 : 0);
		out.writeParcelable(this.fish, 0);
		out.writeParcelable(this.place, 0);
	}

	public static final Parcelable.Creator<TrophyItem> CREATOR = new TrophyItemCreator();

	public TrophyItem(Parcel in) {
		this.id = in.readLong();
		this.date = in.readLong();
		this.weight = in.readDouble();
		this.length = in.readDouble();
		this.comment = in.readString();
		this.photo = in.readString();
		this.note = in.readString();
		this.tag = in.readString();
		this.shared = in.readInt() == 1;
		this.sharedPhoto = in.readInt() == 1;
		this.deleted = in.readInt() == 1;
		// Each nested item is read with its own class loader so the parcel can rebuild the right
		// type.
		this.fish = in.readParcelable(FishItem.class.getClassLoader());
		this.place = in.readParcelable(PlaceItem.class.getClassLoader());
	}
}
