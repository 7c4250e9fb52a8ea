/*
 * Reads a version document from a string with a pull parser and copies the text of its Protocol
 * and Android elements into a Version. It stops at the closing Version tag or at the end of input.
 * Any parse failure keeps whatever fields were read before it.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Version;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser that parses Version.
 */
public class VersionParser {
    public static final String TAG = "VersionParser";

    /**
     * Parses the given input string
     *
     * @param inputString input string to be parsed
     * @return object model of the parsed string
     */
    public Version parseVersion(String inputString) {
        // Created before parsing so that a partly filled object can still be returned when an
        // exception cuts parsing short.
        Version version = new Version();
        XmlPullParserFactory factory;

        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(inputString));

            // nextTag skips leading whitespace to reach the first tag and throws if other text
            // comes first. That lands in the catch, which returns an empty Version.
            int eventType = xpp.nextTag();

            while (eventType != XmlPullParser.END_DOCUMENT
                    && !(eventType == XmlPullParser.END_TAG && xpp.getName().equals(Tags.TAG_VERSION))) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();

                        if (name.equalsIgnoreCase(Tags.TAG_PROTOCOL)) {
                            // nextText leaves the parser on this element's end tag, so the next()
                            // below moves past it.
                            version.setProtocol(xpp.nextText());

                        } else if (name.equalsIgnoreCase(Tags.TAG_ANDROID)) {
                            version.setGooglePlayUri(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // parsing failed; return what was read so far
        }

        return version;
    }
}
