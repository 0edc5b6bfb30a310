/*
 * Keeps an ordered list of PhotoItem objects that can travel in a Parcel, be copied item by item,
 * or be joined into newline-separated file paths.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormetix.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoList implements Parcelable {
    List<PhotoItem> items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each Parcelable item with its class name, which is why the reading
        // constructor passes PhotoItem's class loader to readArrayList.
        dest.writeList(this.items);
    }

    PhotoList() {
        this.items = new ArrayList<>();
    }

    public void add(PhotoItem item) {
        this.items.add(item);
    }

    /**
     * Follows List.add(index, item): index may range from 0 to count(), otherwise
     * IndexOutOfBoundsException is thrown.
     */
    public void insert(PhotoItem item, int index) {
        this.items.add(index, item);
    }

    public PhotoItem get(int index) {
        return this.items.get(index);
    }

    public int count() {
        return this.items.size();
    }

    PhotoList(Parcel in) {
        this.items = in.readArrayList(PhotoItem.class.getClassLoader());
    }

    @Override
    public String toString() {
        // The empty case returns early because deleting the trailing character of an empty builder
        // would throw. Example: paths a.jpg and b.jpg give "a.jpg\nb.jpg".
        if (this.items.size() == 0)
            return "";
        StringBuilder s = new StringBuilder("");
        for (PhotoItem item : this.items) {
            s.append(item.filePath).append("\n");
        }
        // --------- remove last line feed character -------------------------
        s.deleteCharAt(s.length() - 1);
        FileUtils.logDebug("PhotoList.toString(): "+s.toString());
        return s.toString();
    }

    /**
     * Each item is copied too, so changing ids on the copy's items leaves this list untouched.
     */
    public PhotoList copy() {
        PhotoList result = new PhotoList();
        for (PhotoItem item : this.items) {
            result.items.add(item.copy());
        }
        return result;
    }

    public static final Creator<PhotoList> CREATOR = new Creator<PhotoList>() {
        @Override
        public PhotoList createFromParcel(Parcel in) {
            return new PhotoList(in);
        }

        @Override
        public PhotoList[] newArray(int size) {
            return new PhotoList[size];
        }
    };
}
