/*
 * Holds one catch from a fishing diary: the fish, count, weight, depth, three tackle slots, three
 * bait slots, a comment and shared and deleted flags. A catch can be built empty, from raw ids,
 * from a Parcel, or from one row of the joined catch query. It writes itself to a Parcel so it can
 * travel in Intent extras between the catch list and the editor. The Parcel constructor must read
 * fields in exactly the order that writeToParcel writes them.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class CatchItem implements Parcelable {
  long diaryId;
  FishItem fish;
  int number;
  double weight;
  double depth;
  TackleItem tackle1;
  TackleItem tackle2;
  TackleItem tackle3;
  BaitItem bait1;
  BaitItem bait2;
  BaitItem bait3;
  String comment;
  long id;
  boolean shared;
  boolean deleted;

  /**
   * Every id is 0 and the comment is empty, so the fish, tackle and bait objects are all built
   * from id 0; CatchListFragment.loadCatch uses this for a new catch and when no row matches.
   */
  CatchItem() {
    this(0, 0, 0, 0, 0.0, 0.0, 0, 0, 0, 0, 0, 0, "", false, false);
  }

  /**
   * Each related id is wrapped in a FishItem, TackleItem or BaitItem built from that id alone, so
   * names, comments and photos are not filled in here.
   */
  @SuppressWarnings("deprecation")
  CatchItem(long id, long diaryId, long fishId, int number, double weight,
            double depth, long tackle1id, long tackle2id, long tackle3id,
            long bait1id, long bait2id, long bait3id, String comment, boolean shared,
            boolean deleted) {

    this.id = id;
    this.diaryId = diaryId;
    this.fish = new FishItem(fishId);
    this.number = number;
    this.weight = weight;
    this.depth = depth;
    this.tackle1 = new TackleItem(tackle1id);
    this.tackle2 = new TackleItem(tackle2id);
    this.tackle3 = new TackleItem(tackle3id);
    this.bait1 = new BaitItem(bait1id);
    this.bait2 = new BaitItem(bait2id);
    this.bait3 = new BaitItem(bait3id);
    this.comment = comment;
    this.shared = shared;
    this.deleted = deleted;
  }

  /**
   * The catch shows up in text form as its fish's text, not as its count or weight.
   */
  public String toString() {
    return this.fish.toString();
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Booleans are written as ints 1 or 0, and the seven nested items follow the plain fields in a
   * fixed order; the flags argument is not used, and the nested items are written with flags 0.
   */
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(id);
    parcel.writeLong(diaryId);
    parcel.writeInt(number);
    parcel.writeDouble(weight);
    parcel.writeDouble(depth);
    parcel.writeString(comment);
    parcel.writeInt(shared ? 1 : 0);
    parcel.writeInt(deleted ? 1 : 0);
    parcel.writeParcelable(fish, 0);
    parcel.writeParcelable(tackle1, 0);
    parcel.writeParcelable(tackle2, 0);
    parcel.writeParcelable(tackle3, 0);
    parcel.writeParcelable(bait1, 0);
    parcel.writeParcelable(bait2, 0);
    parcel.writeParcelable(bait3, 0);
  }

  /**
   * Reads in the same order writeToParcel writes, so reordering either side shifts every later
   * value; a flag reads as true only when the stored int is exactly 1.
   */
  @SuppressWarnings("deprecation")
  CatchItem(Parcel parcel) {
    id = parcel.readLong();
    diaryId = parcel.readLong();
    number = parcel.readInt();
    weight = parcel.readDouble();
    depth = parcel.readDouble();
    comment = parcel.readString();
    shared = parcel.readInt() == 1;
    deleted = parcel.readInt() == 1;
    fish = parcel.readParcelable(FishItem.class.getClassLoader());
    tackle1 = parcel.readParcelable(TackleItem.class.getClassLoader());
    tackle2 = parcel.readParcelable(TackleItem.class.getClassLoader());
    tackle3 = parcel.readParcelable(TackleItem.class.getClassLoader());
    bait1 = parcel.readParcelable(BaitItem.class.getClassLoader());
    bait2 = parcel.readParcelable(BaitItem.class.getClassLoader());
    bait3 = parcel.readParcelable(BaitItem.class.getClassLoader());
  }

  /**
   * Android's Parcel code looks up this static field by name to rebuild a CatchItem from a Parcel,
   * so it must stay public, static and named CREATOR.
   */
  public static final Creator<CatchItem> CREATOR = new CatchItemCreator();

  /**
   * Reads one row of the joined catch query: the catch's own fields use plain column names, fish
   * columns use FishTable.withFishPrefix names, and each tackle or bait column uses columnAlias
   * with its slot number, so slot 2's tackle name comes from columnAlias("_name", 2).
   */
  @SuppressWarnings("deprecation")
  CatchItem(Cursor c) {
    id = FishermanDatabase.getLong(c, "_id");
    diaryId = FishermanDatabase.getLong(c, "_diary");

    long fishId = FishermanDatabase.getLong(c, "_fish");
    // The fish's use flag is true only when the column holds 1, and the three trailing flags are
    // fixed at false rather than read from the row.
    FishItem f = new FishItem(fishId, FishermanDatabase.getLong(c, FishTable.withFishPrefix("_own_id")),
      FishermanDatabase.getString(c, FishTable.withFishPrefix("_name")),
      FishermanDatabase.getString(c, FishTable.withFishPrefix("_photo")),
      FishermanDatabase.getInt(c, FishTable.withFishPrefix("_use")) == 1,
      false,
      false,
      false);

    fish = f;
    number = FishermanDatabase.getInt(c, "_number");
    weight = FishermanDatabase.getDouble(c, "_weight");
    depth = FishermanDatabase.getDouble(c, "_depth");

    long tackle1Id = FishermanDatabase.getLong(c, "_tackle1");
    // Each tackle slot reads its own id column plus the name, comment and photo aliased to that
    // slot, and its two flags are fixed at false.
    TackleItem tackle1 = new TackleItem(tackle1Id,
      FishermanDatabase.getString(c, TackleTable.columnAlias("_name", 1)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_comment", 1)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_photo", 1)),
      false, false);
    long tackle2Id = FishermanDatabase.getLong(c, "_tackle2");
    TackleItem tackle2 = new TackleItem(tackle2Id,
      FishermanDatabase.getString(c, TackleTable.columnAlias("_name", 2)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_comment", 2)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_photo", 2)),
      false, false);
    long tackle3Id = FishermanDatabase.getLong(c, "_tackle3");
    TackleItem tackle3 = new TackleItem(tackle3Id,
      FishermanDatabase.getString(c, TackleTable.columnAlias("_name", 3)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_comment", 3)),
      FishermanDatabase.getString(c, TackleTable.columnAlias("_photo", 3)),
      false, false);

    // The bait slots follow the same pattern as the tackle slots but use BaitTable's aliases.
    long bait1Id = FishermanDatabase.getLong(c, "_bait1");
    BaitItem bait1 = new BaitItem(bait1Id,
      FishermanDatabase.getString(c, BaitTable.columnAlias("_name", 1)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_comment", 1)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_photo", 1)),
      false, false);
    long bait2Id = FishermanDatabase.getLong(c, "_bait2");
    BaitItem bait2 = new BaitItem(bait2Id,
      FishermanDatabase.getString(c, BaitTable.columnAlias("_name", 2)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_comment", 2)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_photo", 2)),
      false, false);
    long bait3Id = FishermanDatabase.getLong(c, "_bait3");
    BaitItem bait3 = new BaitItem(bait3Id,
      FishermanDatabase.getString(c, BaitTable.columnAlias("_name", 3)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_comment", 3)),
      FishermanDatabase.getString(c, BaitTable.columnAlias("_photo", 3)),
      false, false);

    // The catch's own comment comes from the unprefixed _comment column, which is separate from
    // the aliased tackle and bait comments.
    comment = FishermanDatabase.getString(c, "_comment");
    shared = FishermanDatabase.getInt(c, "_shared") == 1;
    deleted = FishermanDatabase.getInt(c, "_deleted") == 1;
    // The locals have the same names as the fields, so the slots are only stored in the fields
    // here, after all the reads.
    this.tackle1 = tackle1;
    this.tackle2 = tackle2;
    this.tackle3 = tackle3;
    this.bait1 = bait1;
    this.bait2 = bait2;
    this.bait3 = bait3;
  }
}
