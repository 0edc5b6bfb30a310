/*
 * Fetches fishing jokes from a remote XML endpoint and turns them into a JokeList. search builds a
 * GET URL from the caller's id, the app language in AppSettings and lastId written as a
 * minute-precision date. It then streams the response through a pull parser. Each item element
 * starts a new JokeItem that is appended at once, and any later entry and lang elements fill in
 * that most recent item. The connection is disconnected in a finally block whenever it was opened,
 * and network or parse errors propagate to the caller.
 */
package com.lormetix.fisherman.app;

import android.net.Uri;
import android.util.Xml;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class JokeSearcher
{
    /**
     * Returns an empty list when the response holds no item elements; lastId is read as a
     * timestamp through DateUtils.longToDate.
     */
    JokeList search(long ownId, long lastId) throws IOException, XmlPullParserException {
        FileUtils.logDebug("Search start");
        // The pattern drops seconds, so the query carries the last date only to the minute.
        String lastDateStr = DateUtils.formatWithPattern(DateUtils.longToDate(lastId), "yyyy-MM-dd HH:mm");
        JokeList list = new JokeList();

        HttpURLConnection httpConnection = null;
        try {
            Uri.Builder builder = Uri.parse("http://jokes-host.example/v1/get_fishing_jokes.php").buildUpon()
                    .appendQueryParameter("id", String.valueOf(ownId))
                    .appendQueryParameter("lang", AppSettings.getInstance().appLanguage)
                    .appendQueryParameter("last", lastDateStr);

            String url = builder.build().toString();
            URL connectUrl = new URL(url);
            FileUtils.logDebug(connectUrl.toString());
            httpConnection = (HttpURLConnection) connectUrl.openConnection();
            httpConnection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            httpConnection.setRequestMethod("GET");
            httpConnection.setDoOutput(false);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(true);

            // HttpURLConnection throws IOException here for error status codes, so no parsing is
            // attempted on a failed request.
            InputStream inputStream = httpConnection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(inputStream, "UTF-8");
            // The first next() moves past START_DOCUMENT, so the loop starts on the first real
            // event.
            int event = parser.next();
            JokeItem current = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("item")) {
                            current = new JokeItem();
                            // A missing or non-numeric id attribute makes Long.parseLong throw
                            // NumberFormatException, which ends the whole search.
                            current.id = Long.parseLong(parser.getAttributeValue(null, "id"));
                            // The item is added before its text and lang are read, so later
                            // elements update the same object already in the list.
                            list.add(current);
                        }
                        else if (name.equalsIgnoreCase("entry")) {
                            // This next() consumes the text event itself, and the loop's own
                            // next() then moves past it. Entry text that appears before any item
                            // is dropped because current is still null.
                            if (parser.next() == XmlPullParser.TEXT) {
                                if (current != null) {
                                    current.text = parser.getText();
                                }
                            }
                        }
                        else if (name.equalsIgnoreCase("lang")) {
                            if (parser.next() == XmlPullParser.TEXT) {
                                if (current != null) {
                                    // The comparison ignores case, so "ru" or "RU" gives 1 and any
                                    // other value gives 0.
                                    current.lang = parser.getText().equalsIgnoreCase("ru") ? 1 : 0;
                                }
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        }
        finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        FileUtils.logDebug("Search end");
        return list;
    }
}
