/*
 * Asks a timezone web service for the offset at the given coordinates and returns it in whole
 * hours. The result falls back to 0 when the response is empty, its status is not OK, the JSON is
 * malformed or the offset does not parse, while download errors reach the caller as IOException.
 */
package com.lormetix.fisherman.app;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormetix.common.FileUtils;
import com.lormetix.common.SystemUtils;

class TimezoneOffsetFetcher {
    static int fetchGmtOffset(String latitude, String longitude) throws IOException {
        int gmtOffset = 0;
        String response = SystemUtils.downloadText("http://api.timezonedb.com/?key=YOUR_TIMEZONEDB_API_KEY&format=json&lat=" + latitude + "&lng=" + longitude);

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseData = new JSONObject(response);
                String status = responseData.getString("status");
                FileUtils.logDebug("status: " + status);

                if (status.equalsIgnoreCase("OK")) {
                    String gmt = responseData.getString("gmtOffset");

                    try {
                        gmtOffset = Integer.parseInt(gmt);
                        // Seconds become hours by integer division, which drops any fraction:
                        // 19800 gives 5 and -12600 gives -3.
                        gmtOffset = gmtOffset / 3600;
                    } catch (Exception ignored) {
                    }

                    FileUtils.logDebug("gmt: " + gmtOffset);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return gmtOffset;
    }
}
