/*
 * Downloads a daily forecast for the given coordinates and turns it into WeatherItem rows, one per
 * calendar day, then adds sunrise and sunset times to each row. Results land in the items list,
 * which each call clears first, so callers read items after loadForecast returns. A blank download
 * leaves the list empty and a JSON error can leave it partly filled; the sunrise step runs only
 * when at least one item exists.
 */
package com.lormetix.fisherman.app;

import android.text.TextUtils;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;
import com.lormetix.common.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherForecastLoader
{
    List<WeatherItem> items = new ArrayList<>();

    void loadForecast(String latitude, String longitude) throws IOException
    {
        items.clear();
        String url = "http://api.openweathermap.org/data/2.5/forecast/daily?APPID=YOUR_OPENWEATHERMAP_APP_ID&cnt=16&mode=json&lat=" + latitude + "&lon=" + longitude;

        // Holds the midnight time of the previous kept item; it starts at 0 so the first item is
        // kept.
        long lastdt = 0;
        Calendar cal = Calendar.getInstance();
        String result = SystemUtils.downloadText(url);
        if (!TextUtils.isEmpty(result))
        {
            try
            {
                // Every item from this download gets the same query time.
                long dt = DateUtils.dateToMillis(new Date());

                JSONObject json = new JSONObject(result);
                JSONObject city = json.getJSONObject("city");
                String cityName = city.getString("name");

                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++)
                {
                    WeatherItem item = new WeatherItem();
                    item.queryDate = dt;

                    JSONObject info = (JSONObject)list.get(i);

                    item.name = cityName;
                    item.longitude = longitude;
                    item.latitude = latitude;

                    // The feed gives seconds since the epoch; for example, a dt of "86400" becomes
                    // 86400000 ms.
                    item.date = Long.parseLong(info.getString("dt")) * 1000;

                    FileUtils.logDebug("Before: " + DateUtils.longToDate(item.date));
                    // Truncates to local midnight in the default time zone, so two entries on the
                    // same local day get equal dates.
                    cal.setTimeInMillis(item.date);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    item.date = cal.getTimeInMillis();

                    FileUtils.logDebug("After: " + DateUtils.longToDate(item.date));
                    // skip a second forecast for the same day
                    if (lastdt == item.date)
                        continue;

                    // Only consecutive duplicates are skipped; a day that reappears after a
                    // different day is kept.
                    lastdt = item.date;

                    JSONObject temp = info.getJSONObject("temp");

                    item.tempDay = temp.getString("day");
                    item.tempLow = temp.getString("min");
                    item.tempHigh = temp.getString("max");
                    item.tempNight = temp.getString("night");
                    item.tempEve = temp.getString("eve");
                    item.tempMorn = temp.getString("morn");

                    item.pressure = info.getString("pressure");
                    item.humidity = info.getString("humidity");

                    JSONArray weather = info.getJSONArray("weather");
                    // With an empty weather array, the item gets no icon and condition code 0.
                    if (weather.length() < 1)
                    {
                        item.icon = "";
                        item.precipitation = 0;
                    }
                    else
                    {
                        JSONObject we = (JSONObject) weather.get(0);
                        try
                        {
                            // precipitation holds the weather condition id as an int; a
                            // non-numeric id becomes 0.
                            item.precipitation = Integer.parseInt(we.getString("id"));
                        }
                        catch (Exception e)
                        {
                            item.precipitation = 0;
                        }
                        item.icon = we.getString("icon");
                    }

                    // Wind speed is rounded to the nearest whole number; for example, "3.6"
                    // becomes "4".
                    item.windSpeed = String.valueOf(Math.round(Double.parseDouble(info.getString("speed"))));
                    item.windDegree = info.getString("deg");
                    item.clouds = info.getString("clouds");

                    items.add(item);
                }
            } catch (JSONException e)
            {
                // Items parsed before a JSON error stay in the list and still get sunrise and
                // sunset times below.
                e.printStackTrace();
            }
        }

        if (items.size() > 0)
        {
            com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(latitude, longitude);
            // The calculator works in GMT, so the sunrise and sunset strings are GMT times of day.
            com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator calculator = new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(location, TimeZone.getTimeZone("GMT"));

            for (WeatherItem item : items)
            {
                // The shared calendar is reset to each item's local midnight before asking for
                // that day's times.
                cal.setTime(DateUtils.longToDate(item.date));
                String sunrise = calculator.getOfficialSunriseForDate(cal);
                String sunset = calculator.getOfficialSunsetForDate(cal);

                // parseTimeOfDay and dateToMillis turn each time string into a millisecond value
                // stored on the item.
                item.sunrise = DateUtils.dateToMillis(DateUtils.parseTimeOfDay(sunrise));
                item.sunset = DateUtils.dateToMillis(DateUtils.parseTimeOfDay(sunset));

                FileUtils.logDebug("sunrise: " + sunrise + ", sunset: " + sunset);
                FileUtils.logDebug("sunrise: " + DateUtils.formatTimeOfLong(item.sunrise) + ", sunset: " + DateUtils.formatTimeOfLong(item.sunset));
            }
        }
    }
}
