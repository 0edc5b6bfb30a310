/*
 * Inserts a place as a new row off the UI thread and removes any thumbnail file already cached for
 * the new id. It then refreshes the owning fragment and selects the new row.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.lormetix.common.FileUtils;

import java.io.File;

@SuppressLint("StaticFieldLeak")
class PlaceSaveTask  extends AsyncTask<PlaceItem, Void, Void>
{
    final PlaceSaveListener owner;
    private PlaceItem place;
    private long placeId;

    PlaceSaveTask(PlaceSaveListener owner)
    {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(PlaceItem... params)
    {
        place = params[0];
        // Replaced by the id that the insert below returns.
        placeId = place.id;
        ContentValues args = new ContentValues();
        args.put("_name", place.name);
        args.put("_comment", place.comment);
        args.put("_photo", place.photo);
        args.put("_latitude", place.latitude);
        args.put("_longitude", place.longitude);
        args.put("_gmt", place.gmtOffset);
        // New rows start unshared and not deleted.
        args.put("_shared", 0);
        args.put("_deleted", 0);
        placeId = owner.owner.db.insert("place", args);
        FileUtils.logDebug("gmt=" + place.gmtOffset);
        File thumbFile=FileUtils.getThumbFile(owner.owner.getActivity(),"place",placeId);
        // A thumbnail file left under this id would otherwise be shown for the new place.
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        owner.owner.refreshAndSelect(placeId);
    }
}
