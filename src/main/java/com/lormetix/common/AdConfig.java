package com.lormetix.common;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The remote ad configuration: whether the banner is shown. The server answers an XML element
 * whose "banner" attribute is 1 to show it and 0 to hide it, for example {@code <ads banner="1"/>}.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    /**
     * The banner is on until the server says otherwise.
     */
    public boolean enabled = true;

    public static AdConfig getInstance() {
        return instance;
    }

    public void load(URL url) throws IOException, XmlPullParserException {
        try (InputStream in = url.openStream()) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String banner = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "banner") : null;
                if (banner != null) {
                    enabled = "1".equals(banner.trim());
                }
            }
        }
    }
}
