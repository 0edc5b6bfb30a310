/*
 * Loads the five-day weather list for the owner's place in the background. onPreExecute must run
 * first: it locks orientation, detaches the list, sets owner.calendar to today's local midnight
 * and shows a non-cancelable progress dialog. doInBackground decides whether cached rows suffice
 * and, if not, downloads the forecast and upserts each day into the weather table. It then fills
 * owner.store either from the database or, for an unsaved place, straight from the download.
 * onPostExecute reports errors or an empty result, rebinds the adapter, picks the row to activate
 * and shows its detail.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SystemUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("StaticFieldLeak")
class LoadWeatherTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Midnight of today in local time, set in onPreExecute from owner.calendar.
	 */
	private long todayStart;
	/**
	 * Empty means no error. onPostExecute shows a dialog when this is set or no items loaded.
	 */
	private String errorMessage = "";
	private ProgressDialog progressDialog;
	final WeatherListFragment owner;
	final boolean refresh;
	
	LoadWeatherTask(WeatherListFragment owner, boolean refresh) {
		super();
		
		this.owner = owner;
		this.refresh = refresh;
	}
		
	@Override
	protected Void doInBackground(Void... params) {
		
		// Being offline aborts only a forced refresh. A normal load goes on with the cache, and a
		// later download failure is swallowed.
		if (refresh && !NetworkUtils.isOnline(this.owner.context)) {
			errorMessage = this.owner.getResources().getString(R.string.dialog_no_data1);
			return null;
		}
		
		long placeId = this.owner.placeItem.id;
		String lat = String.valueOf(this.owner.placeItem.latitude);
		String lon = String.valueOf(this.owner.placeItem.longitude);
		FileUtils.logDebug("lat=" + lat + ", lon=" + lon);

		WeatherTable table = (WeatherTable)this.owner.db.getTable("weather");

		FileUtils.logDebug("t = " + DateUtils.longToDate(this.todayStart));

		// From midnight T this gives t1 = T - 5 days, then t2 = T + 4
		// days, and leaves owner.calendar at t2.
		this.owner.calendar.add(Calendar.DATE, -5);
		long t1 = this.owner.calendar.getTimeInMillis();
		FileUtils.logDebug("t1 = " + DateUtils.longToDate(t1));

		this.owner.calendar.add(Calendar.DATE, 9);
		long t2 = this.owner.calendar.getTimeInMillis();
		FileUtils.logDebug("t2 = " + DateUtils.longToDate(t2));

		// A local copy shadows the field so the cache check below can upgrade this run to a
		// refresh.
		boolean refresh = this.refresh;
		if (!refresh) {
			// Counts cached rows from today's midnight through t2 = today + 4 days. Exactly 5
			// means today and the next four days are all present. Any other count, such as 3 after
			// two days without loading, forces a download.
			String weatherQuery = "SELECT COUNT(1) AS COUNTER FROM weather WHERE _place=" + placeId + " AND _date>=" + this.todayStart + " AND _date<=" + t2;
			Cursor cursor = this.owner.db.rawQuery(weatherQuery);
			cursor.moveToFirst();
			if (FishermanDatabase.getInt(cursor, 0) != 5) {
				refresh = true;
			}
			cursor.close();
		}

		WeatherForecastLoader w = new WeatherForecastLoader();

		if (refresh) {
			
			// The time zone offset is looked up for an unsaved place (negative id) or one whose
			// offset is still 0. Places at latitude 0 and longitude 0 are skipped.
			if (this.owner.placeItem.id < 0 || this.owner.placeItem.gmtOffset == 0) {
				if (this.owner.placeItem.latitude != 0 || this.owner.placeItem.longitude != 0) {
					int gmt_offset = 0;
					try {
						gmt_offset = TimezoneOffsetFetcher.fetchGmtOffset(lat, lon);
					} catch (IOException localIOException) {
					}
					// A failed or zero lookup stores 111 instead of 0. A saved place therefore
					// skips this lookup next time, and the check below treats 111 as no shift.
					if (gmt_offset == 0) {
						gmt_offset = 111;
					}
					this.owner.placeItem.gmtOffset = gmt_offset;
					// Only a place with a positive id is written back. A negative-id place keeps
					// the offset in memory only.
					if (this.owner.placeItem.id > 0) {
						ContentValues values = new ContentValues();
						values.put("_id", this.owner.placeItem.id);
						values.put("_gmt", this.owner.placeItem.gmtOffset);
						this.owner.db.update("place", values);
						FileUtils.logDebug("gmt updated=" + this.owner.placeItem.gmtOffset);
					}
				}
			}

			long gmt_offset = 0;
			if (this.owner.placeItem.gmtOffset != 111) {
				// Converts hours to milliseconds. For example, 3 gives 3 × 3600 × 1000 =
				// 10,800,000.
				gmt_offset = this.owner.placeItem.gmtOffset * 3600 * 1000;
			}
			try {
				w.loadForecast(lat, lon);
				Cursor cursor;
				for (WeatherItem day : w.items) {
					ContentValues values = new ContentValues();
					// Records when this download happened on every stored row.
					values.put("_qry_date", DateUtils.dateToMillis(new Date()));
					values.put("_place", placeId);
					day.moon = MoonPhaseCalculator.getPhase(DateUtils.longToDate(day.date));
					day.sunrise += gmt_offset;
					day.sunset += gmt_offset;
					// Only valid days for a place with a non-negative id are written. For other
					// places the days stay in w.items.
					if ((placeId >= 0) && (day.valid)) {
						FileUtils.logDebug("place=" + placeId + ", date=" + DateUtils.longToDate(day.date));
						String sql = table.getBaseQuery() + " WHERE A1._place=" + placeId + " AND A1._date=" + day.date;
						cursor = this.owner.db.rawQuery(sql);
						long id = 0;
						if (cursor.moveToFirst()) {
							id = FishermanDatabase.getLong(cursor, "_id");
						}
						cursor.close();
						values.put("_name", day.name);
						values.put("_latitude", day.latitude);
						values.put("_longitude", day.longitude);
						values.put("_temp_day", day.tempDay);
						values.put("_temp_night", day.tempNight);
						values.put("_temp_morn", day.tempMorn);
						values.put("_temp_eve", day.tempEve);
						values.put("_temp_high", day.tempHigh);
						values.put("_temp_low", day.tempLow);
						values.put("_pressure", day.pressure);
						values.put("_humidity", day.humidity);
						values.put("_clouds", day.clouds);
						values.put("_visibility", day.visibility);
						values.put("_wind_speed", day.windSpeed);
						values.put("_wind_degree", day.windDegree);
						values.put("_precipitation", day.precipitation);
						values.put("_icon", day.icon);
						values.put("_moon", day.moon);
						values.put("_sunrise", day.sunrise);
						values.put("_sunset", day.sunset);
						// An id of 0 means no row exists for this place and date, so a new row is
						// inserted with _date. Otherwise the found row is updated by _id, and its
						// date is left as it was.
						if (id == 0) {
							values.put("_date", day.date);
							this.owner.db.insert("weather", values);
						} else {
							values.put("_id", id);
							this.owner.db.update("weather", values);
						}
					}
				}
			} catch (IOException e) {
			}
		}
		// The store is cleared and refilled on the background thread. The adapter was detached in
		// onPreExecute.
		this.owner.store.items.clear();
		if (placeId >= 0) {
			// The read window t1..t2 is wider than the cache check: it spans five days back
			// through four days ahead, in date order.
			String sql = table.getBaseQuery() + " WHERE A1._place=" + placeId + " AND A1._date>=" + t1 + " AND A1._date<=" + t2 + " ORDER BY A1._date";
			Cursor c = this.owner.db.rawQuery(sql);
			if (c.moveToFirst()) {
				do {
					this.owner.store.items.add(new WeatherItem(c));
				} while (c.moveToNext());
			}
			c.close();
		} else {
			// An unsaved place shows at most the first five downloaded days, copied into new
			// items.
			for (int i = 0; i < w.items.size() && i < 5; i++)
				this.owner.store.items.add(new WeatherItem(w.items.get(i)));
		}
		return null;
	}

	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		
		if (this.progressDialog != null) {
			this.progressDialog.show();
		}
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Paired with unlockOrientation at the end of onPostExecute; both are skipped when getActivity()
		// returns null.
		FragmentActivity activity = this.owner.getActivity();
		if (activity != null) {
			SystemUtils.setOrientationFromRotation(activity);
		}

		// Detaches the list while owner.store is rebuilt off the main thread.
		this.owner.setListAdapter(null);
		Date dt = new Date();
		this.owner.calendar.setTime(dt);
		this.owner.calendar.set(Calendar.MILLISECOND, 0);
		this.owner.calendar.set(Calendar.SECOND, 0);
		this.owner.calendar.set(Calendar.MINUTE, 0);
		this.owner.calendar.set(Calendar.HOUR_OF_DAY, 0);
		// doInBackground derives t1 and t2 by shifting owner.calendar from this midnight, so this
		// reset must come first.
		this.todayStart = this.owner.calendar.getTimeInMillis();
		
		this.progressDialog = new ProgressDialog(this.owner.getActivity());
		this.progressDialog.setMessage(this.owner.getResources().getString(R.string.load_weather_data_message));
		// Not cancelable, so the user cannot dismiss it while the task runs.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			
			this.progressDialog.hide();
			this.progressDialog.dismiss();
		}

		// The error dialog uses errorMessage when one was set, and otherwise the generic no-data
		// text. It is skipped when the fragment has no activity.
		if (!TextUtils.isEmpty(this.errorMessage) || owner.store.items.size() == 0) {
			if (this.owner.getActivity() != null) {

				MessageDialogFragment newFragment = new MessageDialogFragment();
				newFragment.setMessage(
						this.owner.context.getResources().getString(R.string.dialog_error_title),
						TextUtils.isEmpty(this.errorMessage) ?
								this.owner.context.getResources().getString(R.string.dialog_no_data) :
								this.errorMessage,
						SystemUtils.resolveThemeAttribute(this.owner.context, R.attr.warning_resource_src)
				);
				newFragment.show(this.owner.getActivity().getSupportFragmentManager(), "error");
			}
		}

		this.owner.adapter.notifyDataSetChanged();
		this.owner.setListAdapter(this.owner.adapter);
		// With no saved selection, the item whose date equals owner.dayMillis is activated. Only
		// an exact millisecond match selects it.
		if (this.owner.activatedPosition == ListView.INVALID_POSITION) {
			for (int i = 0; i < this.owner.store.items.size(); i++) {
				WeatherItem it = this.owner.store.items.get(i);
				if (it.date == this.owner.dayMillis) {
					this.owner.activatedPosition = i;
					break;
				}
			}
		}

		// An out-of-range or unmatched position clears the detail pane by passing null.
		if ((this.owner.activatedPosition >= 0) && (this.owner.activatedPosition < owner.store.items.size())) {
			ListView listView = this.owner.getListView();
			listView.setSelection(this.owner.activatedPosition);
			listView.smoothScrollToPosition(this.owner.activatedPosition);
			WeatherListFragment.showDetailOf(this.owner, this.owner.adapter.getItem(this.owner.activatedPosition));
		} else {
			WeatherListFragment.showDetailOf(this.owner, null);
		}

		FragmentActivity activity = this.owner.getActivity();
		if (activity != null) {
			SystemUtils.unlockOrientation(activity);
		}
	}
}
